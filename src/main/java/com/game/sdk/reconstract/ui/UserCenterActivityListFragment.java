/*
 * Shows the user center's activity list. The adapter is created in onCreate, views are bound in
 * onCreateView, and onViewCreated then wires listeners and makes the first request. Data is
 * requested again each time the fragment is unhidden. The latest response is kept in result, whose
 * list both feeds the adapter and maps a clicked row to the detail fragment. Ids stored as a
 * comma-separated preference mark items as read.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.game.sdk.reconstract.adapter.ActivityListAdapter;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.ActivityListResult;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCenterActivityListFragment extends UserBaseFragment implements View.OnClickListener {
    private ActivityListAdapter adapter;
    private RelativeLayout return_RL;
    private RelativeLayout close_RL;
    private ListView activities_LV;
    private RelativeLayout whole_RL;
    private ImageView empty_IV;

    /**
     * Latest successful response; item clicks index into its list by row position.
     */
    ActivityListResult result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it already exists when onViewCreated attaches it to the list view.
        initListViewData();
    }

    private void initListViewData() {
        adapter = new ActivityListAdapter(getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activities_LV.setAdapter(adapter);
        activities_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row position is also an index into result.list, because refreshData gives the
                // adapter that same list.
                goToActivityDetailFragment(result.list.get(position));
            }
        });
        return_RL.setOnClickListener(this);
        close_RL.setOnClickListener(this);
        whole_RL.setOnClickListener(this);
        requestData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-requests on being shown again so the list and read marks reflect current data.
        if (!hidden)
            requestData();
    }

    private void requestData() {
        UserCenterManager.requestActivityList(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ActivityListResult activityListResult = (ActivityListResult) data;

                // A null response or null list leaves the previous rows and empty image unchanged;
                // an empty list shows the empty image.
                if (activityListResult != null && activityListResult.list != null) {
                    empty_IV.setVisibility(activityListResult.list.size() > 0 ? View.GONE : View.VISIBLE);
                    // Assigned before refreshData so click positions always index the list the
                    // adapter was just given.
                    result = activityListResult;
                    refreshData(activityListResult.list);
                }
            }


            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
            }
        });
    }

    private void refreshData(List<ActivityItemEntity> list) {
        String activityIdString = SharedPreferencesUtil.getString("gm_has_read_activity_list", "");
        List<String> ids = new ArrayList<>();
        // Only a string containing a comma is split: "12,15" marks items with ids 12 and 15, while
        // "12" alone leaves the id list empty.
        if (activityIdString.contains(",")) {
            ids = Arrays.asList(activityIdString.split(","));
        }
        for (String id : ids) {
            for (ActivityItemEntity activityItemEntity : list) {
                // Each numeric id is compared as a string, and the flag is set on the entity
                // objects themselves, which the adapter then receives.
                if (String.valueOf(activityItemEntity.id).equals(id)) {
                    activityItemEntity.hasRead = true;
                }
            }
        }
        adapter.setDataItems(list);
    }

    private void goToActivityDetailFragment(ActivityItemEntity target) {
        // The clicked item is passed serialized in the arguments, and redirectFragment from the
        // base class shows the detail page.
        ActivityDetailFragment activityDetailFragment = ActivityDetailFragment.getFragmentByName(baseActivity, ActivityDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_for_activity_detail_page_activity_entity", target);
        activityDetailFragment.setArguments(bundle);
        redirectFragment(activityDetailFragment);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layouts and view ids are looked up by resource name at runtime through the base class
        // helpers.
        View view = inflater.inflate(getLayoutByName("fragment_user_center_activity_list_guaimao"), null, false);
        return_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_activity_list_return"));
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_activity_list_close"));
        activities_LV = (ListView) view.findViewById(getIdByName("lv_user_center_activity_list_content_guaimao"));
        whole_RL =  (RelativeLayout) view.findViewById(getIdByName("rl_user_center_activity_list_whole"));
       empty_IV =(ImageView) view.findViewById(getIdByName("iv_user_center_activity_list_empty_guaimao"));
        return view;
    }


    @Override
    public void onClick(View v) {

        // Return goes back to the user center, while the close button and the whole outer layout
        // both finish the activity.
        if (v.getId() == return_RL.getId()) {
            onBacktoCenterPressed();
        } else if ((v.getId() == close_RL.getId()) ||(v.getId()==whole_RL.getId())) {
            finishActivity();
        }
    }
}

// Stand-in for Qiyu's consult source (com.qiyukf.unicorn): where a customer-service request comes from.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public final String uri;
    public final String title;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
    }
}

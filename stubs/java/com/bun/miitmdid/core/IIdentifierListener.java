// Stand-in for the MSA OAID library's listener (com.bun.miitmdid).
package com.bun.miitmdid.core;

public interface IIdentifierListener {
    void OnSupport(String oaid);
}

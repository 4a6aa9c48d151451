// Stand-in for com.lcodecore.tkrefreshlayout.RefreshListenerAdapter (tkrefreshlayout, served by no
// registry), written from the app's callers: a listener class whose onRefresh is overridden and
// called through super.
package com.lcodecore.tkrefreshlayout;

public class RefreshListenerAdapter {
    /** A refresh has started; call layout.finishRefreshing() when it is done. */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }
}

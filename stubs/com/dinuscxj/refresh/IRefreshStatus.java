// Stand-in for com.dinuscxj.refresh.IRefreshStatus (recyclerrefreshlayout 2.0.5, not served by Maven Central):
// the states RecyclerRefreshLayout reports to its refresh view.
package com.dinuscxj.refresh;

public interface IRefreshStatus {
    /** Back at rest: the refresh finished or the pull was let go short of the target. */
    void reset();

    /** The refresh runs. */
    void refreshing();

    /** Pulled, not yet far enough to refresh on release. */
    void pullToRefresh();

    /** Pulled far enough: letting go now starts a refresh. */
    void releaseToRefresh();

    /** pullDistance in pixels; pullProgress is pullDistance / refresh target offset. */
    void pullProgress(float pullDistance, float pullProgress);
}

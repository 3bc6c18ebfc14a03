// Stand-in for Android-PullToRefresh's ILoadingLayout: the texts shown while pulling, after passing the release point, and while refreshing.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}

/* Stand-in for SmartRefreshLayout 1.1's RefreshLayout (not served here): the layout handed to its listeners. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}

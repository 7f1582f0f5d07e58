/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package com.welrator.wftong.activity.codeRide;

import com.welrator.wftong.base.BaseActivity;

public class RefundItemInfoActivity extends BaseActivity {

}

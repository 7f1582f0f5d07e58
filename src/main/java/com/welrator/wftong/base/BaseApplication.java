package com.welrator.wftong.base;

import android.app.Application;

import com.welrator.wftong.model.CodeInfo;

import java.util.ArrayList;

/** The app's Application (named in the manifest). */
public class BaseApplication extends Application {

    /** Ride QR codes fetched ahead, used first to last until renewed. */
    public static ArrayList<CodeInfo> codeInfos = new ArrayList<>();
}

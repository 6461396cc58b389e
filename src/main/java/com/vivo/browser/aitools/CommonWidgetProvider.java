/*
 * Exposes the same two AI tools function operations as CommonReceiver through
 * ContentProvider.call, so another process can invoke them directly. The row-based methods are
 * stubs, so call is the only working entry point. Each recognised method schedules its work on the
 * background executor and returns an empty Bundle at once, so the caller learns nothing about
 * whether the update succeeded.
 */
package com.vivo.browser.aitools;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.aitools.function.FunctionUtils;
import novel.widget.util.AppExecutors;
import novel.widget.util.JsonUtils;
import novel.widget.util.NovelWidgetLogger;

import com.vivo.browser.aitools.bean.FunctionBean;

public class CommonWidgetProvider extends ContentProvider {
    @Override
    public Bundle call(String method, String arg, final Bundle extras) {
        try {
            Bundle result = new Bundle();
            // Null extras are checked inside the task; with none, the task does nothing, but the
            // caller still gets the empty Bundle.
            if (TextUtils.equals("updateAiFunctions", method)) {
                AppExecutors.getInstance().scheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (extras != null) {
                            // A missing functionList is passed on as an empty string rather than
                            // null.
                            String functionList = extras.getString("functionList", "");
                            FunctionUtils.updateConfig(getContext(), functionList);
                        }
                    }
                });
                return result;
            } else if (TextUtils.equals("insertFirstPosition", method)) {
                AppExecutors.getInstance().scheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (extras != null) {
                            String json = extras.getString("positionBean", "");
                            FunctionBean functionBean = JsonUtils.fromJson(json, FunctionBean.class);
                            // A bean that fails to parse to an object is skipped without any
                            // signal to the caller.
                            if (functionBean != null) {
                                FunctionUtils.insertFirstPosition(getContext(), functionBean);
                            }
                        }
                    }
                });
                return result;
            }
        } catch (Exception e) {
            NovelWidgetLogger.logErrorThrowable("CommonWidgetProvider", "getError", e);
        }
        // Unrecognised methods, and calls whose scheduling failed, fall through to the platform
        // default.
        return super.call(method, arg, extras);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // query, insert, delete and update return null or 0, so no data can be read or written
        // through content URIs.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

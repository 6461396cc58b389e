/*
 * Receives function-list broadcasts for the AI tools widget and hands the work to a background
 * executor. The method extra picks one of two operations: replacing the function configuration
 * from a functionList string, or parsing a positionBean JSON string into a FunctionBean and
 * inserting it at the first position. Any other action or method is ignored.
 */
package com.vivo.browser.aitools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.aitools.function.FunctionUtils;
import novel.widget.util.AppExecutors;
import novel.widget.util.JsonUtils;

import com.vivo.browser.aitools.bean.FunctionBean;

public class CommonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null && context != null) {
            if (TextUtils.equals(intent.getAction(), "com.vivo.browser.aitools.function.data.update")) {
                String method = intent.getStringExtra("method");
                if (TextUtils.equals("updateAiFunctions", method)) {
                    // The extras are read inside the task on the scheduler, so parsing and config
                    // writes stay out of the receiver's onReceive callback.
                    AppExecutors.getInstance().scheduler.execute(new Runnable() {
                        @Override
                        public void run() {
                            String functionList = intent.getStringExtra("functionList");
                            FunctionUtils.updateConfig(context, functionList);
                        }
                    });
                } else if (TextUtils.equals("insertFirstPosition", method)) {
                    AppExecutors.getInstance().scheduler.execute(new Runnable() {
                        @Override
                        public void run() {
                            String json = intent.getStringExtra("positionBean");
                            FunctionBean functionBean = JsonUtils.fromJson(json, FunctionBean.class);
                            // When parsing yields null, nothing is inserted.
                            if (functionBean != null) {
                                FunctionUtils.insertFirstPosition(context, functionBean);
                            }
                        }
                    });
                }
            }
        }
    }
}

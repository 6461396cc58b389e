// Stand-in for the data app's content provider (authority com.vivo.browser.common.provider):
// it records every call it is sent in BrowserData, as the data app would log a report.
package standin.browser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class BrowserProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.browser.common.provider";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        StringBuilder text = new StringBuilder("call:").append(method);
        if (extras != null) {
            for (String key : new java.util.TreeSet<>(extras.keySet())) {
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        BrowserData.record(text.toString());
        if ("requestAiToolsFunction".equals(method)) {
            // The data app hands its AI function list back through the widget app's own provider.
            org.json.JSONArray functions = BrowserData.section("aitools").optJSONArray("functionList");
            if (functions != null) {
                Bundle push = new Bundle();
                push.putString("functionList", functions.toString());
                getContext().getContentResolver().call(
                        Uri.parse("content://com.vivo.browser.novel.widget.common.provider"), "updateAiFunctions", null, push);
            }
        }
        return new Bundle();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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

/*
 * Stand-in for the device's system account service, a host program that is not rebuilt. Its
 * content provider (request.AccountRequester.AUTHORITY) answers "getAccountInfo" with the
 * signed-in user, or an empty Bundle when nobody is signed in. A test registers it and signs a
 * user in with signIn.
 */
package systemaccount;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class SystemAccountProvider extends ContentProvider {
    private volatile Bundle account = new Bundle();

    public void signIn(String accountId, String userName, String mobile) {
        Bundle info = new Bundle();
        info.putString("account_id", accountId);
        info.putString("user_id", accountId);
        info.putString("user_name", userName);
        info.putString("nick_name", userName);
        info.putString("mobile", mobile);
        account = info;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return "getAccountInfo".equals(method) ? new Bundle(account) : null;
    }

    @Override
    public boolean onCreate() {
        return true;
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

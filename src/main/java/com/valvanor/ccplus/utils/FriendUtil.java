/*
 * Fetches pending friend requests and posts their count as an UnReadEvent on the default EventBus.
 */
package com.valvanor.ccplus.utils;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.Friend;
import com.valvanor.ccplus.model.UnReadEvent;

import de.greenrobot.event.EventBus;
import timber.log.Timber;

public class FriendUtil {
    /** Asks the server for new friend requests and posts their count. */
    public static void checkNewFriends() {
        CCPlusAPI.getInstance().loadNewFriends(new Callback<Friend[]>() {
            @Override
            public void onSuccess(Friend[] result, Response response) {
                // A null result posts a count of 0, so listeners still receive a count.
                EventBus.getDefault().post(new UnReadEvent("new_friend", result == null ? 0 : result.length));
            }

            @Override
            public void onError(HttpError error) {
                // An error is only logged, and no event is posted.
                Timber.e("checkNewFriends: " + error.getMessage());
            }
        });
    }
}

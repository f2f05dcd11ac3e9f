// Stand-in for the Facebook SDK's CallbackManager: it hands a Facebook screen's answer to the
// callback registered for that screen's request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    /** Reads what onSuccess gets from a screen's RESULT_OK answer. */
    public interface ResultReader<RESULT> {
        RESULT read(Intent data);
    }

    private interface Answer {
        void answer(int resultCode, Intent data);
    }

    private final Map<Integer, Answer> answers = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** A later registration for the same request code replaces the earlier one. */
    public <RESULT> void register(int requestCode, FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
        answers.put(requestCode, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK && data != null) {
                callback.onSuccess(reader.read(data));
            } else {
                callback.onCancel();
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Answer answer = answers.get(requestCode);
        if (answer != null) {
            answer.answer(resultCode, data);
        }
        return answer != null;
    }
}

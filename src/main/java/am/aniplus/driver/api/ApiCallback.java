package am.aniplus.driver.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Decodes the server's {"data": {...}} reply into T. Any non-2xx status goes to
 * onFailure(int, String) with the server's "message"; a transport failure goes only to
 * onFailure(Call, Throwable). Both failure forms log by default.
 */
public abstract class ApiCallback<T> implements Callback<ResponseBody> {
    private static final String TAG = "ApiCallback";
    private static final Gson sGson = new Gson();
    private final TypeToken<T> mTypeToken;

    public ApiCallback(TypeToken<T> typeToken) {
        mTypeToken = typeToken;
    }

    /**
     * The value is null when the reply has no data object.
     */
    protected abstract void onSuccess(Call<ResponseBody> call, T value);

    public void onFailure(int code, String message) {
        Log.e(TAG, "Request failed: " + code + " " + message);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.e(TAG, "Request failed: " + call.request().url(), t);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
        if (!response.isSuccessful()) {
            onFailure(response.code(), readMessage(response));
            return;
        }
        T value;
        try {
            JsonElement data = getMember(response.body(), "data");
            value = data == null ? null : sGson.fromJson(data, mTypeToken.getType());
        } catch (IOException | JsonParseException e) {
            onFailure(response.code(), e.getMessage());
            return;
        }
        onSuccess(call, value);
    }

    /**
     * The error body's "message" text, or the HTTP reason when there is none.
     */
    private static String readMessage(retrofit2.Response<ResponseBody> response) {
        try {
            JsonElement message = getMember(response.errorBody(), "message");
            if (message != null && message.isJsonPrimitive()) {
                return message.getAsString();
            }
        } catch (IOException | JsonParseException | IllegalStateException ignored) {
        }
        return response.message();
    }

    /**
     * The named member of a JSON object body; null for no body, a non-object body or a missing
     * or null member.
     */
    private static JsonElement getMember(ResponseBody body, String name) throws IOException {
        if (body == null) return null;
        JsonElement root = JsonParser.parseString(body.string());
        if (!root.isJsonObject()) return null;
        JsonElement member = root.getAsJsonObject().get(name);
        return member == null || member.isJsonNull() ? null : member;
    }
}

/*
 * Wraps the Zendesk Support SDK to show an in-game help screen. initialize checks the three
 * credentials, copies the FAQ category ids and the custom-field key-to-id pairs into static
 * fields, then starts Zendesk with an anonymous identity and starts Support on top of it. show
 * later reads those fields: it matches the keys of a JSON metadata object against the stored field
 * keys, then opens the help center for the stored categories with a request screen prefilled with
 * the matched fields. initialize must succeed before show runs, because show reads the collections
 * that initialize fills.
 */
package com.velsavio.bubbles.playersupport;

import android.util.Log;

import com.velsavio.framework.Velsavio;
import com.zendesk.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zendesk.configurations.Configuration;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.CustomField;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity;

public class PlayerSupport {
    public static boolean initialize(boolean enableLogs, String appId, String clientId, String zendeskUrl, long[] mainFaqCategories, String[] customFieldsKeys, long[] customFieldsValues, Long ticketForm) {

        // Empty credentials reject the whole call before any static state is touched, so a failed
        // call leaves the earlier configuration in place.
        if(appId.isEmpty() || clientId.isEmpty() || zendeskUrl.isEmpty()) {
            Log.e(TAG, "Trying to initialize Zendesk instance with a faulty configuration");
            return false;
        }

        mCategories = new ArrayList<>(mainFaqCategories.length);
        for (long mainFaqCategory : mainFaqCategories) {
            mCategories.add(mainFaqCategory);
        }

        // Keys and ids are paired by index, and the extra entries of the longer array are dropped;
        // for keys {"a","b","c"} and ids {10,20} the map holds a→10 and b→20, and "c" is ignored.
        mCustomData = new HashMap<>(Math.min(customFieldsKeys.length, customFieldsValues.length));
        for (int i = 0; i < customFieldsKeys.length && i < customFieldsValues.length; i++) {
            mCustomData.put(customFieldsKeys[i], customFieldsValues[i]);
        }

        mTicketForm = ticketForm;

        Logger.setLoggable(enableLogs);

        // The core instance must be initialized first, because Support.INSTANCE.init takes it as
        // its argument.
        Zendesk.INSTANCE.init(Velsavio.getActivity(), zendeskUrl, appId, clientId);
        Zendesk.INSTANCE.setIdentity(new AnonymousIdentity());

        Support.INSTANCE.init(Zendesk.INSTANCE);
        return true;
    }

    public static void setLocale(String language) {

        if(language.isEmpty()) {
            Log.e(TAG, "Trying to override Zendesk help center locale with empty locale");
            return;
        }

        Support.INSTANCE.setHelpCenterLocaleOverride(Locale.forLanguageTag(language));
    }

    public static void show(String metadata) {
        List<CustomField> customFieldsData = new ArrayList<>();

        try {
            JSONObject customFieldsJson = new JSONObject(metadata);
            JSONArray customFieldsArray = customFieldsJson.names();

            // names() returns null for an object with no keys, so metadata "{}" produces no
            // fields.
            if (customFieldsArray != null) {
                for (int i = 0; i < customFieldsArray.length(); ++i) {
                    final String key = customFieldsArray.getString(i);

                    // Only metadata keys registered in initialize become fields; with metadata
                    // {"a":"x","z":"y"} and the map above, one field (id 10, value "x") is sent
                    // and "z" is dropped.
                    if(mCustomData.containsKey(key)) {
                        final String value = customFieldsJson.getString(key);
                        customFieldsData.add(new CustomField(mCustomData.get(key), value));
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error ends the loop but keeps any fields already collected, and the help
            // screen still opens below.
            Log.e(TAG, "Error filling metadata: " + e.toString());
        }

        Configuration requestConfig;
        // Both branches attach the same field list; the form id is added only when initialize was
        // given one.
        if(mTicketForm != null) {
            requestConfig = RequestActivity.builder()
                    .withTicketForm(mTicketForm, customFieldsData) // Adding form ID
                    .config();
        } else {
            requestConfig = RequestActivity.builder()
                    .withCustomFields(customFieldsData) // Adding custom fields only, no form ID
                    .config();
        }

        HelpCenterActivity.builder()
                .withArticlesForCategoryIds(mCategories)
                .show(Velsavio.getActivity(), requestConfig);
    }

    private static final String TAG = "PLAYER_SUPPORT";
    private static ArrayList<Long> mCategories;
    private static HashMap<String, Long> mCustomData;
    /**
     * Stays null when no ticket form was passed to initialize, which selects the
     * custom-fields-only request configuration in show.
     */
    private static Long mTicketForm;
}

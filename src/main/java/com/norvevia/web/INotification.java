package com.norvevia.web;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * Interface of Notification Service
 *
 */
public interface INotification {

    /**
     * Set debug mode
     * @param enable Enable or disable debug mode
     */
    void setDebugOn(boolean enable);

    /**
     * Initialize notification service.
     *
     * @param appName    App's name.
     * @param serviceUrl the service url.
     */
    void init(final @NonNull String appName, final @NonNull String serviceUrl);

    /**
     * Get the version of the Notification PDT.
     *
     * @return The response object in JSON format.
     * <ul>
     * <li>pdt (String)</li>
     * <li>api (Integer)</li>
     * <li>build (Integer)</li>
     * </ul>
     */
    @NonNull
    JSONObject getVersion();

    /**
     * Subscribe user by authorize token.
     *
     * <p>
     * The notification push service can forward notifications to the user who is holding this token.
     * </p>
     * <p>
     * The relationship of user and device token, will be saved in both of server and local database.
     * </p>
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>CTrt (String)</li>
     * <li>CTvt (Integer)</li>
     * <li>CTsb (Integer)</li>
     * <li>Platform (String)</li>
     * <li>Token (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject subscribeUserByAuth(final @NonNull JSONObject request);

    /**
     * Subscribe user by binding relationship.
     *
     * <p>
     * The notification push service can forward notifications to users who bind to the passphrase.
     * </p>
     * <p>
     * The binding relationship of user and device token, will be saved in the notification service's database.
     * </p>
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>CTrt (String)</li>
     * <li>CTvt (String)</li>
     * <li>CTsb (String)</li>
     * <li>CTsrc (String)</li>
     * <li>Platform (String)</li>
     * <li>CTprt (Integer)</li>
     * <li>Token (String)</li>
     * <li>Timeout (String)</li>
     * <li>Nonce (String)</li>
     * <li>Passphrase (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject subscribeUserByBindingRelation(final @NonNull JSONObject request);

    /**
     * Unsubscribe user from using device token
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>CTrt (String)</li>
     * <li>CTvt (Integer)</li>
     * <li>CTsb (Integer)</li>
     * <li>CTsrc (String)</li>
     * <li>Platform (String)</li>
     * <li>CTprt (String)</li>
     * <li>Token (String)</li>
     * <li>Timeout (String)</li>
     * <li>Nonce (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject unsubscribeUser(final @NonNull JSONObject request);

    /**
     * Update firebase's device token.
     *
     * <p>
     * The notification push service will no longer need the old token information.
     * </p>
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>CTrt (String)</li>
     * <li>CTvt (Integer)</li>
     * <li>Platform (String)</li>
     * <li>Token (String)</li>
     * <li>NewToken (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject updateNotificationToken(final @NonNull JSONObject request);

    /**
     * To update subscription user which from those authorized token.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>CTrt (String)</li>
     * <li>CTvt (Integer)</li>
     * <li>CTsb (Integer)</li>
     * <li>Platform (String)</li>
     * <li>Tokens (String)</li>
     * </ul>
     * @return The response object in JSON format.
     */
    @NonNull
    JSONObject updateSubscriptionUser(final @NonNull JSONObject request);

    /**
     * Clear all the notification count by token.
     *
     * @param request Request object in JSON format.
     * <ul>
     * <li>CTrt (String)</li>
     * <li>CTvt (Integer)</li>
     * <li>Platform (String)</li>
     * <li>Token (String)</li>
     * </ul>
     * @return The response object in JSON format.
     * <ul>
     * <li>affectedRows (Integer)</li>
     * </ul>
     */
    @NonNull
    JSONObject clearBadge(final @NonNull JSONObject request);
}

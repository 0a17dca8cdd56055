/*
 * Signs accounts up and in, requests password resets and re-checks a password against HTTP
 * endpoints. It keeps the token and username in the credential store and the resolved server
 * addresses in the archive state. Registration posts the sign-up data, then runs the same private
 * sign-in routine as updateCredentials: resolve a pair of server strings from the login, fetch a
 * token, store it, unlock the store, and record origin and archive name. HTTP failures become
 * account exceptions: 400 or 422 bodies are parsed as JSON, and 401 or 423 sign-in replies become
 * credential or disabled-account errors.
 */
package com.ralrorel.mobile.account;

import com.ralrorel.mobile.api.AccountApi;
import com.ralrorel.mobile.ams.PlatformUrlResolver;
import com.ralrorel.mobile.ams.StatusReporter;
import com.ralrorel.mobile.api2.RetryExecutor;
import com.ralrorel.mobile.auth.entity.AccountErrorV1;
import com.ralrorel.mobile.auth.entity.AccountErrorV2;
import com.ralrorel.mobile.auth.PasswordAuthorization;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.entity.LoginData;
import com.ralrorel.mobile.entity.RegistrationData;
import com.ralrorel.mobile.entity.ResetData;
import com.ralrorel.mobile.entity.TokenData;
import com.ralrorel.mobile.exception.AccountAlreadyExistsException;
import com.ralrorel.mobile.exception.AccountCompositeException;
import com.ralrorel.mobile.exception.AccountDisabledException;
import com.ralrorel.mobile.exception.AccountException;
import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.exception.InvalidCredentialsException;
import com.ralrorel.mobile.exception.InvalidEmailException;
import com.ralrorel.mobile.exception.TooShortPasswordException;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CredentialStore;

import com.google.gson.Gson;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import timber.log.Timber;

public final class AccountAuthenticator extends BaseLoginSession implements PasswordAuthorization {
    /**
     * Used only to parse JSON error bodies in the two parseError methods.
     */
    private final Gson gson;

    public AccountAuthenticator(AuthResolver authResolver,
                                ArchiveItemState serverStorage,
                                CredentialStore tokenStorage,
                                AccountApi authApi,
                                PlatformUrlResolver platformResolver,
                                Gson gson,
                                StatusReporter statusReporter,
                                DestinationRepository destinationManager) {
        super(authResolver, serverStorage, tokenStorage, authApi, platformResolver, statusReporter, destinationManager);
        this.gson = gson;
    }

    /**
     * informNewLogin only decides whether the archive name comes from a second resolution made
     * after the token is stored; the token request is the same either way, and any
     * HttpResponseException from it leaves this method for the caller to map.
     */
    private void authenticate(final String login, final char[] password, final boolean informNewLogin) {
        performLogin(login, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                String realUrl;

                // The resolver yields two strings for the login. The first is the base the token
                // endpoint is resolved against and becomes the archive name. The second is sent as
                // the first LoginData field and is stored as the origin.
                Pair<String, String> origins = getAuthResolver().resolveServerUrl(login);
                realUrl = origins.component1();
                String url = origins.component2();
                // The token path starts with a slash, so URI.resolve drops any path on the
                // resolved address and keeps only its scheme and authority.
                String tokenUrl = URI.create(realUrl).resolve("/api/idp/v1/token").toString();
                Intrinsics.checkExpressionValueIsNotNull(tokenUrl, "URI.create(url).resolve(…_TOKEN_URI_V1).toString()");
                LoginData loginData = new LoginData(url, new String(password), 0, null, null, 28, (DefaultConstructorMarker) null);
                // Nothing is written to storage before this call, so a failed token request leaves
                // token, username, origin and archive name as they were.
                TokenData bodyV1 = RetryExecutor.executeCheckAndGetBody(getAuthApi().refreshToken(tokenUrl, loginData.getFieldMap()));
                // From the token reply the first component is kept as the username and the third
                // as the token; the second is not used.
                String username = bodyV1.component1();
                String token = bodyV1.component3();
                getTokenStorage().setToken(token);
                getTokenStorage().setUsername(username);
                // Unlocking follows both writes, so once the store is unlocked it already holds
                // the new token and username.
                getTokenStorage().unlock();
                // resolve the server address once more when asked to
                if (informNewLogin) {
                    realUrl = getAuthResolver().resolveServerUrl(login).getFirst();
                }
                // wipePassword later builds its token URL from the archive name written here.
                getServerStorage().setOrigin(url);
                getServerStorage().setArchiveName(realUrl);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Any status other than 400 or 422 returns the original exception unchanged. parseErrorV2
     * returns a result whenever the body parses into a non-null object. V1 parsing is therefore
     * reached only when the body is missing, parses to null or fails to parse.
     */
    private Exception mapHttpError(HttpResponseException e, String login) {
        int statusCode = e.getStatusCode();
        if (statusCode != 400 && statusCode != 422) {
            return e;
        }
        // the V2 error format is tried first, then V1
        Exception error = parseErrorV2(e, login);
        if (error == null) {
            error = parseErrorV1(e, login);
        }
        return error != null ? error : e;
    }

    /**
     * Returns an exception for the errors map, or null when the body is missing, the map is null
     * or empty, or parsing fails, in which case the error is logged.
     */
    private final Exception parseErrorV1(HttpResponseException e, String login) {
        try {
            String responseBody = e.getResponseBody();
            if (responseBody != null) {
                AccountErrorV1 errors = gson.fromJson(responseBody, AccountErrorV1.class);
                if (errors != null) {
                    Map errorsMap = errors.getErrors();
                    if (errorsMap != null) {
                        Sequence sequence = MapsKt.asSequence(errorsMap);
                        if (sequence != null) {
                            // The mapped sequence is lazy and firstOrNull stops after one element,
                            // so only the first map entry is passed to AccountErrorMapper, and
                            // whatever it returns, null included, is the result.
                            Sequence exceptionsSequence = SequencesKt.map(sequence, new AccountErrorMapper(login));
                            if (exceptionsSequence != null) {
                                return (Exception) SequencesKt.firstOrNull(exceptionsSequence);
                            }
                        }
                    }
                }
            }
        } catch (Exception parseError) {
            Timber.e("Parse errorV1 exception: " + parseError);
        }

        return null;
    }

    /**
     * Any body that parses to a non-null object yields one AccountCompositeException holding typed
     * exceptions per email and password message plus a combined text; a field absent from the body
     * leaves its list null rather than empty.
     */
    private final Exception parseErrorV2(HttpResponseException e, String login) {
        try {
            String responseBody = e.getResponseBody();
            if (responseBody != null) {
                AccountErrorV2 errors = gson.fromJson(responseBody, AccountErrorV2.class);
                if (errors != null) {
                    AccountErrorV2.Errors emailFields = errors.getErrors();
                    List<String> emailMessages;
                    List<AccountException> emailErrors;
                    // Email messages are matched by exact text. The taken-address and
                    // invalid-address sentences get their own exception types, and any other
                    // wording gets a plain AccountException.
                    if (emailFields != null && (emailMessages = emailFields.getEmail()) != null) {
                        // collectionSizeOrDefault gives the list size for a collection, so the
                        // array list is sized to the message count.
                        emailErrors = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(emailMessages, 10));
                        for (String message : emailMessages) {
                            AccountException error;
                            if ("The email has already been taken.".equals(message)) {
                                error = new AccountAlreadyExistsException(login, message);
                            } else if ("The email must be a valid email address.".equals(message)) {
                                error = new InvalidEmailException(login, message);
                            } else {
                                error = new AccountException(login, message);
                            }
                            emailErrors.add(error);
                        }
                    } else {
                        emailErrors = null;
                    }

                    AccountErrorV2.Errors passwordFields = errors.getErrors();
                    List<String> passwordMessages;
                    List<AccountException> passwordErrors;
                    if (passwordFields != null && (passwordMessages = passwordFields.getPassword()) != null) {
                        passwordErrors = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(passwordMessages, 10));
                        for (String message : passwordMessages) {
                            // Only the exact minimum-length sentence gives
                            // TooShortPasswordException, always with a minimum of 8; the number is
                            // not read from the text.
                            passwordErrors.add("The password must be at least 8 characters.".equals(message)
                                    ? new TooShortPasswordException(login, 8, message)
                                    : new AccountException(login, message));
                        }
                    } else {
                        passwordErrors = null;
                    }

                    AccountErrorV2.Errors emailTextFields = errors.getErrors();
                    List<String> emailTexts;
                    String emailsString;
                    if (emailTextFields != null && (emailTexts = emailTextFields.getEmail()) != null) {
                        // Messages are joined with no separator, so the list A. and B. becomes
                        // A.B.
                        emailsString = String.join("", emailTexts);
                    } else {
                        emailsString = null;
                    }

                    AccountErrorV2.Errors passwordTextFields = errors.getErrors();
                    List<String> passwordTexts;
                    String passwordsString;
                    if (passwordTextFields != null && (passwordTexts = passwordTextFields.getPassword()) != null) {
                        passwordsString = String.join("", passwordTexts);
                    } else {
                        passwordsString = null;
                    }

                    // The text is the top-level message, a newline, the joined email messages,
                    // another newline, then the joined password messages. Example: message
                    // Invalid, emails [X.] and no password list give Invalid, newline, X.,
                    // newline. A null top-level message is written as the word null.
                    String message = errors.getMessage() + "\n"
                            + (emailsString == null ? "" : emailsString) + "\n"
                            + (passwordsString == null ? "" : passwordsString);
                    return new AccountCompositeException(login, emailErrors, passwordErrors, message);
                }
            }
        } catch (Exception parseError) {
            Timber.e("Parse errorV2 exception: " + parseError);
        }

        return null;
    }

    /**
     * A 401 becomes InvalidCredentialsException carrying the HTTP reason phrase, a 423 becomes
     * AccountDisabledException for the login, and any other status returns the original exception.
     */
    private final Exception mapLoginError(HttpResponseException e, String login) {
        String errorMessage = e.getResponse().message();
        Exception error;
        switch (e.getStatusCode()) {
            case 401:
                error = new InvalidCredentialsException(errorMessage);
                break;
            case 423:
                error = new AccountDisabledException(login, errorMessage);
                break;
            default:
                error = e;
        }

        return error;
    }

    @Override
    public void storeCredentials(String login, char[] password) {
        // The login goes to the device id slot, while getCredentials reads the username slot,
        // which authenticate and wipePassword fill from the token reply.
        getTokenStorage().setDeviceId(login);
        getTokenStorage().setPassword(password);
    }

    @Override
    public void removeCredentials(String login) throws Exception {
        Intrinsics.checkParameterIsNotNull(login, "login");
        Timber.d("Starting resetting password for " + login);
        // The reset path starts with a slash, so it replaces any path on the configured base URL.
        String requestUrl = URI.create(com.ralrorel.mobile.util.FeatureFlags.INSTANCE.getBaseUrlOrDefault()).resolve("/v2/auth/password/reset").toString();
        ResetData resetData = new ResetData(login);

        try {
            // makes the checked HttpResponseException catchable here
            if (false) {
                throw (HttpResponseException) null;
            }
            RetryExecutor.executeAndCheck(getAuthApi().resetPassword(requestUrl, resetData));
        } catch (HttpResponseException httpError) {
            // Only 400 and 422 replies are turned into account exceptions from their body; the
            // declared throws Exception lets either result leave as it is.
            throw this.mapHttpError(httpError, login);
        }
    }

    @Override
    public void updateCredentials(String login, char[] password) {
        Intrinsics.checkParameterIsNotNull(login, "login");
        Intrinsics.checkParameterIsNotNull(password, "password");
        try {
            // makes the checked HttpResponseException catchable here
            if (false) {
                throw (HttpResponseException) null;
            }
            // With false, the archive name is the first string of the single resolution made
            // before the token request.
            this.authenticate(login, password, false);
        } catch (HttpResponseException httpError) {
            // The mapped exception may be checked while this method declares none, hence
            // rethrowUnchecked.
            throw rethrowUnchecked(this.mapLoginError(httpError, login)); // the sign-in was undone (performLogin)
        }
    }

    @Override
    public void wipePassword(char[] password) {
        Intrinsics.checkParameterIsNotNull(password, "password");
        Timber.d("Starting the password check");
        // The value from the archive state's password slot is sent as the first LoginData field;
        // if it is null, a NullPointerException is thrown before any request.
        String username = getServerStorage().getPassword();
        if (username == null) {
            Intrinsics.throwNpe();
        }
        String url = getServerStorage().getArchiveName();
        // Resolved against the archive name that authenticate records; URI.create throws
        // NullPointerException if none is stored.
        String tokenUrl = URI.create(url).resolve("/api/idp/v1/token").toString();
        Intrinsics.checkExpressionValueIsNotNull(tokenUrl, "URI.create(serverStorage…_TOKEN_URI_V1).toString()");
        LoginData loginData = new LoginData(username, new String(password), 0, null, null, 28, (DefaultConstructorMarker) null);
        TokenData bodyV1;
        try {
            // makes the checked HttpResponseException catchable here
            if (false) {
                throw (HttpResponseException) null;
            }
            bodyV1 = RetryExecutor.executeCheckAndGetBody(getAuthApi().refreshToken(tokenUrl, loginData.getFieldMap()));
        } catch (HttpResponseException httpError) {
            // Errors are reported for the value sent as the login, since this method receives only
            // the password.
            throw rethrowUnchecked(this.mapLoginError(httpError, username));
        }

        String email = bodyV1.component1();
        String token = bodyV1.component3();
        // Unlike authenticate, this does not unlock the store and does not change origin or
        // archive name.
        getTokenStorage().setToken(token);
        getTokenStorage().setUsername(email);
    }

    @Override
    public void clearCredentials() {
        // Counterpart of the unlock after a successful sign-in; token and username are not cleared
        // here.
        getTokenStorage().lock();
    }

    @Override
    public void loginWithCredentials(String login, char[] password, String language, String country) throws Exception {
        Intrinsics.checkParameterIsNotNull(login, "login");
        Intrinsics.checkParameterIsNotNull(password, "password");
        Intrinsics.checkParameterIsNotNull(language, "language");
        Intrinsics.checkParameterIsNotNull(country, "country");
        Timber.d("Starting registration of " + login);
        String requestUrl = URI.create(com.ralrorel.mobile.util.FeatureFlags.INSTANCE.getBaseUrlOrDefault()).resolve("/v2/auth/register").toString();
        RegistrationData registrationData = new RegistrationData(login, new String(password), language, country, null, null, null, false, false, false, 1008, (DefaultConstructorMarker) null);

        try {
            // makes the checked HttpResponseException catchable here
            if (false) {
                throw (HttpResponseException) null;
            }
            RetryExecutor.executeAndCheck(getAuthApi().register(requestUrl, registrationData));
        } catch (HttpResponseException httpError) {
            // Only the registration request is mapped; a failure in the sign-in that follows
            // propagates as the raw HttpResponseException.
            throw this.mapHttpError(httpError, login);
        }

        // With true, the login is resolved a second time after the token is stored, and that first
        // string becomes the archive name.
        this.authenticate(login, password, true);
    }

    @Override
    public Pair<String, char[]> getCredentials() {
        String username = getTokenStorage().getUsername();
        // Empty strings and empty arrays count as missing, so a pair is returned only when both
        // parts are non-empty; otherwise the result is null.
        if (username == null || username.length() == 0) {
            username = null;
        }
        char[] password = getTokenStorage().getPassword();
        if (password == null || password.length == 0) {
            password = null;
        }
        return username != null && password != null ? new Pair<>(username, password) : null;
    }

    // Throws a checked exception from a method that does not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to the type parameter is erased at runtime, so the original throwable
        // propagates unchanged; the RuntimeException return type only lets callers write throw
        // before the call.
        throw (T) thrown;
    }
}

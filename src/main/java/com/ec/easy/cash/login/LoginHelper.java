/*
 * Handles user sign-in and sign-out for three login types stored as ints: 51 Facebook, 52 Google,
 * 53 guest. A process-wide singleton holds the chosen type, a shared UserInfo filled in on
 * success, and one pending LoginCallback and one pending SignOutCallback. Each callback is cleared
 * right after it is called. Callers set the type, or let the constructor restore it from KvPrefs,
 * then call login and pass Activity results on to onActivityResult. There, request code 11001
 * finishes Google sign-in and other codes go to the Facebook CallbackManager.
 */
package com.ec.easy.cash.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.quiz.RandomText;
import com.ec.easy.cash.util.KvPrefs;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

import org.json.JSONObject;

public class LoginHelper {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built object.
     */
    public static volatile LoginHelper instance;

    /**
     * Stays 0 until it is set or restored; login and logout throw for any value other than 51, 52
     * or 53.
     */
    private int loginType = 0;

    private UserInfo userInfo;
    private GoogleSignInClient googleClient;
    private CallbackManager fbCallbackManager;

    /**
     * Holds the caller of the current login; each completion path calls it and then sets it to
     * null, so a second result for the same attempt finds nothing to call.
     */
    private LoginCallback loginCallback;
    private SignOutCallback signOutCallback;

    private LoginHelper() {
        ECApplication.getInstance();
        userInfo = new UserInfo();
        // Restores the last type from KvPrefs only when a saved token exists, so without a token
        // the type stays 0.
        loadLoginType();
    }

    public static LoginHelper getInstance() {
        if (instance == null) {
            synchronized (LoginHelper.class) {
                if (instance == null) {
                    instance = new LoginHelper();
                }
            }
        }

        return instance;
    }

    private void loginAsGuest() {
        // A guest identity is random: a 12-character id and a 64-character token from RandomText,
        // newly made on each guest login.
        userInfo.setUserId(RandomText.generate(12));
        userInfo.setUserToken(RandomText.generate(64));
        userInfo.setLoginType(loginType);
        if (loginCallback != null) {
            loginCallback.onSuccess();
            loginCallback = null;
        }
    }

    private void loginWithFacebook() {
        // Registers the Facebook callback only once per singleton; later calls keep the first
        // registration.
        if (fbCallbackManager != null) {
            return;
        }

        fbCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final AccessToken accessToken = loginResult.getAccessToken();
                // token and userId are read from accessToken.m() and accessToken.n() before the
                // Graph request is made.
                final String token = accessToken.m();
                final String userId = accessToken.n();

                GraphRequest request =
                        GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // Success is reported only when the Graph me-request returns a
                                // JSON object; with a null object, loginCallback is not called.
                                if (object != null) {
                                    userInfo.setUserId(userId);
                                    userInfo.setUserToken(token);
                                    userInfo.setLoginType(loginType);
                                    if (loginCallback != null) {
                                        loginCallback.onSuccess();
                                        loginCallback = null;
                                    }
                                }
                            }
                        });
                request.b();

            }

            @Override
            public void onCancel() {
                if (loginCallback != null) {
                    loginCallback.onCancel();
                    loginCallback = null;
                }
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
                if (loginCallback != null) {
                    loginCallback.onError(exception.toString());
                    loginCallback = null;
                }
            }


        });
    }

    private void startGoogleSignIn(Activity activity) {
        if (googleClient == null) {
            googleClient = getGoogleClient(activity);
        }
        Intent signInIntent = googleClient.getSignInIntent();
        // 11001 is the request code that onActivityResult matches to finish Google sign-in.
        activity.startActivityForResult(signInIntent, 11001);
    }

    public void loadLoginType() {
        if (!TextUtils.isEmpty(KvPrefs.getToken())) {
            loginType = KvPrefs.getChannel();
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    // 51: Facebook, 52: Google, 53: guest
    public void setLoginType(int loginType) {
        // Only 51 does extra work, registering the Facebook callback, and it must come before a
        // Facebook login for onActivityResult to have a manager. 52 and 53 only store the type.
        // Any other value throws IllegalArgumentException and keeps the previous type.
        if (51 == loginType) {
            this.loginType = 51;
            loginWithFacebook();
        } else if (52 == loginType) {
            this.loginType = 52;
        } else if (53 == loginType) {
            this.loginType = 53;
        } else {
            throw new IllegalArgumentException("loginType 参数异常");
        }
    }

    private void requestFacebookLogin(Activity context) {
        LoginManager.getInstance().b(context, Arrays.asList("public_profile", "email"));
    }

    private void logoutFacebook() {
        LoginManager.getInstance().logOut();
    }

    private void signOutGoogle(Activity activity) {
        if (googleClient == null) {
            googleClient = getGoogleClient(activity);
        }
        // signOutCallback is called and cleared inside the lambda passed to
        // googleClient.b().a(...).
        googleClient.b().a(task -> {
            if (signOutCallback != null) {
                signOutCallback.onLogout();
                signOutCallback = null;
            }
        });
    }

    public void login(Activity activity, LoginCallback callback) {
        // Stored before dispatch because guest login finishes inside this call, while the other
        // types finish later through onActivityResult or the Facebook callback.
        loginCallback = callback;
        if (51 == loginType) {
            requestFacebookLogin(activity);
        } else if (52 == loginType) {
            startGoogleSignIn(activity);
        } else if (53 == loginType) {
            loginAsGuest();
        } else {
            throw new RuntimeException("不支持的登录方式");
        }
    }


    public void logout(Activity activity, SignOutCallback callback) {
        signOutCallback = callback;
        // Facebook and guest sign-out call the callback right away; Google's goes through
        // signOutGoogle.
        if (51 == loginType) {
            logoutFacebook();
            signOutCallback.onLogout();
            signOutCallback = null;
        } else if (52 == loginType) {
            signOutGoogle(activity);
        } else if (53 == loginType) {
            signOutCallback.onLogout();
            signOutCallback = null;
        } else {
            // Cleared before throwing, so an unsupported type leaves no stale callback.
            signOutCallback = null;
            throw new RuntimeException("不支持的登录方式");
        }
    }


    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Google results arrive with request code 11001; every other code is handed to the
        // Facebook manager.
        if (requestCode == 11001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                account.a();
                String userId = account.e();
                String token = account.f();
                account.g().toString();

                userInfo.setUserId(userId);
                userInfo.setUserToken(token);
                userInfo.setLoginType(loginType);
                if (loginCallback != null) {
                    loginCallback.onSuccess();
                    loginCallback = null;
                }
            } catch (ApiException e) {
                e.printStackTrace();
                if (loginCallback != null) {
                    // The error string is the ApiException status code as text, so status 10
                    // becomes "10".
                    loginCallback.onError("" + e.getStatusCode());
                    loginCallback = null;
                }
            }
        } else {
            // If setLoginType(51) was never called in this process, there is no manager, and the
            // pending login fails with empty_fb_callback_manager.
            if (fbCallbackManager != null) {
                fbCallbackManager.onActivityResult(requestCode, resultCode, data);
            } else {
                if (loginCallback != null) {
                    loginCallback.onError("empty_fb_callback_manager");
                    loginCallback = null;
                }
            }
        }

    }

    private GoogleSignInClient getGoogleClient(Activity context) {
        // Returns the existing client if there is one; otherwise it builds a new client without
        // storing it, so callers assign the result themselves.
        GoogleSignInClient _client = googleClient;
        if (_client == null) {
            GoogleSignInOptions gso =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.o)
                            .a("")
                            .b()
                            .build();
            return GoogleSignIn.getClient(context, gso);
        }
        return _client;
    }

    /**
     * At most one of these methods is called per login attempt, after which LoginHelper drops its
     * reference.
     */
    public interface LoginCallback {
        void onSuccess();

        void onError(String errorString);

        void onCancel();
    }

    public interface SignOutCallback {
        void onLogout();
    }

}

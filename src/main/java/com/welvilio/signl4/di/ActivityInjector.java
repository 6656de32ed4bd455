/*
 * Lists the member-injection entry points for screens, so an implementation can fill a screen's
 * injected fields. Activities, fragments and dialogs each get a method that takes their own
 * concrete type. Three further methods take the base types BaseActivity, BaseFragment and
 * BaseDialogFragment, and five screens also have an inject short form that only forwards. The
 * forwarding overloads are chosen at compile time by the declared type of the argument, so a
 * screen must be passed as its own type to reach its own method.
 */
package com.welvilio.signl4.di;

import com.welvilio.signl4.adapters.BaseActivity;
import com.welvilio.signl4.adapters.BaseDialogFragment;
import com.welvilio.signl4.adapters.BaseFragment;
import com.welvilio.signl4.ui.account.AboutActivity;
import com.welvilio.signl4.ui.account.AccountActivity;
import com.welvilio.signl4.ui.account.PasswordActivity;
import com.welvilio.signl4.ui.account.TermsActivity;
import com.welvilio.signl4.ui.account.apis.ApisActivity;
import com.welvilio.signl4.ui.account.categories.CategoryOverviewActivity;
import com.welvilio.signl4.ui.account.categories.details.CategoryDetailsActivity;
import com.welvilio.signl4.ui.account.profiles.CountrySelectionActivity;
import com.welvilio.signl4.ui.account.profiles.ProfileActivity;
import com.welvilio.signl4.ui.account.profiles.PhoneNumberValidationDialog;
import com.welvilio.signl4.ui.account.ringtones.SoundSelectionActivity;
import com.welvilio.signl4.ui.account.signaling.SignalingActivity;
import com.welvilio.signl4.ui.account.teams.TeamOptionsActivity;
import com.welvilio.signl4.ui.alerts.AlertsActivity;
import com.welvilio.signl4.ui.alerts.details.AlertDetailsActivity;
import com.welvilio.signl4.ui.alerts.details.AlertDetailsFragment;
import com.welvilio.signl4.ui.alerts.details.ImageViewerActivity;
import com.welvilio.signl4.ui.dashboard.DashboardActivity;
import com.welvilio.signl4.ui.launch.LauncherActivity;
import com.welvilio.signl4.ui.login.ActivationActivity;
import com.welvilio.signl4.ui.login.AuthenticationActivity;
import com.welvilio.signl4.ui.login.AuthorizationManagementActivity;
import com.welvilio.signl4.ui.login.EndpointSelectionDialog;
import com.welvilio.signl4.ui.login.ForgotPasswordDialog;
import com.welvilio.signl4.ui.login.LoginFragment;
import com.welvilio.signl4.ui.login.SignupFragment;
import com.welvilio.signl4.ui.peers.InviteDialog;
import com.welvilio.signl4.ui.peers.PeersActivity;

public interface ActivityInjector {

    void injectLauncherActivity(LauncherActivity launchActivity);

    void injectActivationActivity(ActivationActivity target);

    void injectPhoneNumberValidationDialog(PhoneNumberValidationDialog target);

    void injectAlertsActivity(AlertsActivity target);

    void injectPeersActivity(PeersActivity target);

    /**
     * Takes the shared dialog base type. A dialog passed as a BaseDialogFragment reaches only this
     * method, not the one declared for its own class, such as injectInviteDialog.
     */
    void injectBaseDialogFragment(BaseDialogFragment target);

    void injectImageViewerActivity(ImageViewerActivity target);

    void injectSignalingActivity(SignalingActivity target);

    void injectTeamOptionsActivity(TeamOptionsActivity target);

    void injectForgotPasswordDialog(ForgotPasswordDialog target);

    void injectAuthenticationActivity(AuthenticationActivity target);

    void injectAboutActivity(AboutActivity target);

    void injectCountrySelectionActivity(CountrySelectionActivity target);

    /**
     * The same rule holds for fragments: a LoginFragment held as a BaseFragment matches this
     * method rather than injectLoginFragment.
     */
    void injectBaseFragment(BaseFragment target);

    void injectSoundSelectionActivity(SoundSelectionActivity target);

    void injectAlertDetailsActivity(AlertDetailsActivity target);

    void injectEndpointSelectionDialog(EndpointSelectionDialog target);

    void injectTermsActivity(TermsActivity target);

    void injectPasswordActivity(PasswordActivity target);

    void injectCategoryDetailsActivity(CategoryDetailsActivity target);

    void injectAuthorizationManagementActivity(AuthorizationManagementActivity target);

    void injectProfileActivity(ProfileActivity target);

    void injectInviteDialog(InviteDialog target);

    void injectApisActivity(ApisActivity target);

    void injectDashboardActivity(DashboardActivity target);

    void injectCategoryOverviewActivity(CategoryOverviewActivity target);

    void injectLoginFragment(LoginFragment target);

    void injectAlertDetailsFragment(AlertDetailsFragment target);

    void injectAccountActivity(AccountActivity target);

    void injectSignupFragment(SignupFragment target);

    /**
     * This is the base activity entry. Nothing here forwards from the base type to a subclass, so
     * a caller that needs a screen's own fields must call that screen's own method.
     */
    void injectBaseActivity(BaseActivity target);

    /*
     * The short form some screens call; each goes to the method of its own type.
     */
    default void inject(AlertsActivity target) { injectAlertsActivity(target); }

    /**
     * Only these five screens have a short form. Calling inject with any other screen, or with one
     * of these held as a base type, does not compile, because no overload accepts it.
     */
    default void inject(PeersActivity target) { injectPeersActivity(target); }

    default void inject(ImageViewerActivity target) { injectImageViewerActivity(target); }

    default void inject(AlertDetailsActivity target) { injectAlertDetailsActivity(target); }

    default void inject(AlertDetailsFragment target) { injectAlertDetailsFragment(target); }
}

/*
 * Robolectric tests of the account screens: login, registration, password reset through an emailed
 * link, and the local checks and error messages behind them. registerResetPasswordAndLogin walks
 * the whole flow against the stub server; nsapiHelperChecks pins the email, password and name
 * validators; errorMapping feeds HTTP and plain exceptions to LoginActivity.showError and checks
 * the resulting toast. signOut clears the stored user after each test, since a successful login
 * leaves it in preferences.
 */
package com.galvimex.vogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.galvimex.andlnr.AppHost;
import com.galvimex.andlnr.R;
import com.galvimex.retrofit.nsapi.model.Metadata;
import com.galvimex.utils.NSAPIHelper;
import com.galvimex.utils.PreferenceUtils;
import com.galvimex.vogo.forgot.ForgotPasswordActivity;
import com.galvimex.vogo.register.RegisterActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @After
    public void signOut() {
        PreferenceUtils.setUser(null);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getError();
    }

    @Test
    public void registerResetPasswordAndLogin() {
        // A time-based address keeps registration from hitting an account an earlier run created
        // on the same server.
        final String email = "fan" + System.currentTimeMillis() + "@lnr.example";
        PreferenceUtils.setUser(null);
        final AppHost host = new AppHost();
        final Activity login = host.start(LoginActivity.getLaunchIntent(AppHost.app(), null, null));

        // empty fields are flagged before any call (no progress dialog); a wrong password is refused
        host.tap("Se connecter");
        assertEquals("Saisissez votre e-mail", error(login, R.id.edtLogin).toString());
        assertEquals("Saisissez votre mot de passe", error(login, R.id.edtPass).toString());
        assertNull(AppHost.dialog());
        type(login, R.id.edtLogin, "supporter@lnr.example");
        type(login, R.id.edtPass, "Faux2024");
        host.tap("Se connecter");
        AppHost.waitUntil(() -> "Identifiants incorrects".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login stores no user.
        assertNull(PreferenceUtils.getUser());

        // register: a malformed email is flagged, a used one refused, a new one leads to login prefilled
        host.tap("Créer un compte");
        final Activity register = host.front();
        assertEquals(RegisterActivity.class, register.getClass());
        type(register, R.id.edtName, "Pierre");
        type(register, R.id.edtSurname, "Dupont");
        // The domain of this address has no dot, which checkEmail rejects, so the error shows and
        // no request is made.
        type(register, R.id.edtEmail, "pierre.dupont@lnr");
        type(register, R.id.edtPass, "Essai15");
        ((Spinner) register.findViewById(R.id.spinnerClub)).setSelection(0);
        host.tap("S'inscrire");
        assertEquals("E-mail invalide", error(register, R.id.edtEmail).toString());
        assertNull(AppHost.dialog());
        type(register, R.id.edtEmail, "supporter@lnr.example");
        host.tap("S'inscrire");
        // The address already used for login is taken; the message appears in a dialog that back
        // then closes.
        AppHost.waitUntil(() -> host.texts().contains("Un compte existe déjà avec cet e-mail."));
        host.tap("back");
        type(register, R.id.edtEmail, email);
        host.tap("S'inscrire");
        // A successful registration opens PostRegisterActivity, whose login button carries the
        // email and password into the login form.
        AppHost.waitUntil(() -> host.follow() instanceof PostRegisterActivity);
        host.tap("Se connecter");
        final Activity prefilled = host.front();
        assertEquals(LoginActivity.class, prefilled.getClass());
        assertTrue(host.texts().containsAll(Arrays.asList(email, "Essai15")));

        // forgot password: the mail, then the link with its token sets a new password
        host.tap("Mot de passe oublié ?");
        final Activity forgot = host.front();
        type(forgot, R.id.edtEmail, email);
        host.tap("Envoyer");
        AppHost.waitUntil(() -> ((ViewFlipper) forgot.findViewById(R.id.flipper)).getDisplayedChild() == 1);
        final Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:8089/reset_password?token=" + AppHost.server().lastResetToken()));
        // Resolving through the package manager checks that the manifest routes this URL to
        // ForgotPasswordActivity.
        link.setComponent(AppHost.app().getPackageManager().resolveActivity(link, 0).activityInfo.getComponentName());
        assertEquals(ForgotPasswordActivity.class.getName(), link.getComponent().getClassName());
        final Activity reset = host.start(link);
        type(reset, R.id.edtNewPass, "Nouveau24");
        type(reset, R.id.edtConfirmPass, "Nouveau24");
        host.tap("Valider");
        // A new LoginActivity, not the prefilled one, must come to the front after the reset.
        AppHost.waitUntil(() -> host.follow() instanceof LoginActivity && host.front() != prefilled);

        // the new password logs in; the user is kept, so the multicam gate now opens the player
        type(host.front(), R.id.edtLogin, email);
        type(host.front(), R.id.edtPass, "Nouveau24");
        host.tap("Se connecter");
        AppHost.waitUntil(() -> PreferenceUtils.getUser() != null);
        assertEquals(email, PreferenceUtils.getUser().getEmail());
        boolean club = false;
        // Only the presence of the favourite club key is checked, not its value.
        for (Metadata m : PreferenceUtils.getUser().getMetadata()) {
            club |= "metadata_favorite_club".equals(m.getKey());
        }
        assertTrue(club);
        final Activity done = host.follow();
        assertFalse(done instanceof LoginActivity);
        // With a user now kept in preferences, launchIfLoggedIn starts VogoActivity instead of the
        // login screen.
        VogoActivity.Companion.launchIfLoggedIn(done, "top14");
        assertEquals(VogoActivity.class.getName(), Shadows.shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nsapiHelperChecks() {
        // Accepted addresses may hold dots, plus, percent or underscore before the at sign and
        // hyphens or several dots after it; a domain with no dot or a leading dot, a space, or an
        // empty local part is rejected.
        for (String ok : new String[]{"pierre@lnr.example", "p.dupont+rugby@club-stade.fr", "A_b%1@x.y.z"}) {
            assertTrue(ok, NSAPIHelper.INSTANCE.checkEmail(ok));
        }
        for (String bad : new String[]{"", "pierre", "pierre@lnr", "pierre@.fr", "pierre lnr@x.fr", "@lnr.example"}) {
            assertFalse(bad, NSAPIHelper.INSTANCE.checkEmail(bad));
        }
        for (String ok : new String[]{"Essai15", "abcd", "1234"}) {
            assertTrue(ok, NSAPIHelper.INSTANCE.checkPassword(ok));
        }
        // Four characters pass and three fail; each other rejected sample holds a character
        // outside plain letters and digits: "!", a space or "é".
        for (String bad : new String[]{"", "abc", "Rugby2024!", "mot passe", "été2024"}) {
            assertFalse(bad, NSAPIHelper.INSTANCE.checkPassword(bad));
        }
        for (String ok : new String[]{"Pierre", "Hélène", "Françoise", "Zoëlle"}) {
            assertTrue(ok, NSAPIHelper.INSTANCE.checkName(ok));
        }
        // Names with é, ç and ë pass, yet "Léo" fails while "Hélène" passes, so accents alone do
        // not decide; a hyphen, a space or a digit also fails.
        for (String bad : new String[]{"", "Léo", "Jean-Luc", "Anne Marie", "Ana4"}) {
            assertFalse(bad, NSAPIHelper.INSTANCE.checkName(bad));
        }
    }

    private static HttpException http(int status, String body) {
        // Builds a Retrofit HTTP error whose JSON body the error mapping can read.
        return new HttpException(Response.error(status, ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    @Test
    public void errorMapping() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Among these cases, only a 401 body with code "3" or an IllegalStateException with
        // message "3" gives the bad-credentials text; a 409 with another code, empty or HTML
        // bodies, and an IOException with message "3" give the generic connection error.
        final Object[][] cases = {
                {http(401, "{\"error\":{\"code\":\"3\",\"msg\":\"Bad credentials\"}}"), "Identifiants incorrects"},
                {http(409, "{\"error\":{\"code\":\"4\",\"msg\":\"Email already used\"}}"), "Erreur de connexion"},
                {http(500, ""), "Erreur de connexion"},
                {http(502, "<html>Bad gateway</html>"), "Erreur de connexion"},
                {new IllegalStateException("3"), "Identifiants incorrects"},
                {new IllegalStateException("other"), "Erreur de connexion"},
                {new java.io.IOException("3"), "Erreur de connexion"},
        };
        for (Object[] c : cases) {
            // The toast shadow is reset for each case so the latest toast belongs to this case.
            ShadowToast.reset();
            login.showError((Throwable) c[0]);
            // The exception's text is the failure message, naming the case that failed.
            assertEquals(c[0].toString(), c[1], ShadowToast.getTextOfLatestToast());
        }
    }
}

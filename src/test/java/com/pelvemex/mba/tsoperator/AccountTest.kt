/* The account jobs against the stand-in: password and OTP login, the forced login gate, sign-up, forgot and change
   password, profile view and edit, profile photo and mobile number change. */
package com.pelvemex.mba.tsoperator

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.pelvemex.mba.tsoperator.activity.ChangePasswordActivity
import com.pelvemex.mba.tsoperator.activity.EditPersonalDetails
import com.pelvemex.mba.tsoperator.activity.ForcedLoginActivity
import com.pelvemex.mba.tsoperator.activity.ForgotPasswordActivity
import com.pelvemex.mba.tsoperator.activity.HomeActivity
import com.pelvemex.mba.tsoperator.activity.LoginWithOtpActivity
import com.pelvemex.mba.tsoperator.activity.MainActivity
import com.pelvemex.mba.tsoperator.activity.PersonalDetails
import com.pelvemex.mba.tsoperator.activity.SignupActivity
import com.pelvemex.mba.tsoperator.activity.SplashActivity
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/**
 * Every test drives real activities under Robolectric against TestServer.server. Each one calls
 * TestServer.fresh() before its first screen, directly or through loggedInHome or forcedGate, and
 * restore resets the server afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /** Spinners report a new selection as on a device, when they lay out and with the row's view (by default
        Robolectric's AbsSpinner.setSelection(int) calls the listener at once, without a view, even for -1). */
    @Before
    fun realSpinners() { System.setProperty(REAL_SPINNERS, "true") }

    /**
     * Runs after each test. AppData.loginType goes back to "Manual" in case a forced-login test
     * changed it, and the spinner property is cleared so other test classes keep Robolectric's
     * default spinner behaviour.
     */
    @After
    fun restore() {
        TestServer.server.reset()
        AppData.loginType = "Manual"
        System.clearProperty(REAL_SPINNERS)
    }

    /**
     * first throws when no stored customer has that email, so a missing account fails the test
     * right here.
     */
    private fun customer(email: String) = store.customers.first { it.email == email }
    /**
     * Reads the email from the saved login response. It is null when no login has been saved,
     * which is how the refusal tests prove nobody got logged in.
     */
    private fun loggedInEmail() = ModelPreferencesManager.getLoginResponse()?.body?.customer?.email
    /**
     * Returns the latest code the server sent to that number. The !! fails the test at once if no
     * code was sent.
     */
    private fun otp(to: String) = TestServer.server.latestOtp(to)!!
    /**
     * Shifts each digit up by one, with 9 wrapping to 0. For example, "1239" becomes "2340": the
     * result keeps the length but differs at every position, so it is always a wrong code.
     */
    private fun wrong(code: String) = code.map { if (it == '9') '0' else it + 1 }.joinToString("")
    /**
     * Peeks at the next started activity, so its intent stays queued for followStartedActivity.
     * The result is null when nothing was started.
     */
    private fun startedNext() = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.component?.className

    /**
     * Sets the text directly, without key events.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) { findViewById<View>(id).performClick() }
    private fun Activity.spinner(id: Int) = findViewById<Spinner>(id)

    /** Taps [id] and answers the toast the app then shows. */
    private fun Activity.tapForToast(id: Int): String = toastAfter { tap(id) }
    /**
     * Counts the toasts shown before the action and waits until that count grows. Comparing counts
     * rather than texts means a repeated message, such as "Invalid OTP" twice, is still seen as a
     * new toast.
     */
    private fun toastAfter(action: () -> Unit): String {
        val shown = ShadowToast.shownToastCount()
        action()
        waitFor("a toast") { ShadowToast.shownToastCount() > shown }
        return ShadowToast.getTextOfLatestToast().toString()
    }

    /**
     * Starts from a fresh server and a new home screen, then logs in with the given account
     * (Asha's by default) and returns the home activity.
     */
    private fun loggedInHome(email: String = "asha@example.com", password: String = "asha12345"): HomeActivity {
        TestServer.fresh()
        startHome()
        return logInHome(email, password)
    }

    /**
     * Waits until etName has text, so the assertions see the customer's loaded details and not an
     * empty form.
     */
    private fun openProfile(home: HomeActivity): PersonalDetails {
        val profile = fromMore<PersonalDetails>(R.id.tvMyProfile, home)
        waitFor("the profile") { profile.text(R.id.etName).isNotEmpty() }
        return profile
    }

    /**
     * Waits until the state spinner has more than one entry and the city spinner has at least one,
     * then settles for 300 ms. Tests therefore start with the form's selections already in place.
     */
    private fun openEditProfile(home: HomeActivity): EditPersonalDetails {
        openProfile(home).tap(R.id.btnEdit)
        val edit = followStartedActivity<EditPersonalDetails>()
        waitFor("the profile and its city list") { edit.spinner(R.id.spinnerState).count > 1 && edit.spinner(R.id.spinnerCity).count > 0 }
        settle(300)
        return edit
    }

    /**
     * Sets the config's login_type to forced sign-up before the splash screen starts, then follows
     * the splash's handover to the forced login gate.
     */
    private fun forcedGate(): ForcedLoginActivity {
        TestServer.fresh().store.config.addProperty("login_type", "Forced Signup with OTP Login")
        // a device always has an ANDROID_ID (ForcedLoginActivity reads it as non-null); Robolectric has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Each check advances time by 500 ms, so the splash's delayed handover gets a chance to
        // run before isFinishing is tested again.
        waitFor("the splash screen to hand over") { advance(500); splash.isFinishing }
        return followStartedActivity()
    }

    /**
     * Logs in from the My Bookings tab as Ravi. The list must show his route and must not show
     * "Hyderabad - Bengaluru", a booking that is not his.
     */
    @Test
    fun loginFromMyBookingsShowsThatCustomersBookings() {
        TestServer.fresh()
        startHome().get().tab(R.id.navigation_my_booking).tap(R.id.btnLogin)
        val home = logInHome("ravi@example.com", "ravi12345", followStartedActivity()).tab(R.id.navigation_my_booking)
        waitFor("Ravi's bookings") { "Hyderabad - Kurnool" in visibleTexts(home.window.decorView) }
        assertFalse("Hyderabad - Bengaluru" in visibleTexts(home.window.decorView))
        assertEquals("ravi@example.com", loggedInEmail())
    }

    /**
     * Each tap reports only the first check that fails. After an empty username, "asha" fails as
     * an invalid username, then the password is missing. A wrong password is refused by the
     * server, leaving no saved login and the screen open.
     */
    @Test
    fun loginChecksItsFieldsAndShowsTheServersRefusal() {
        TestServer.fresh()
        startHome()
        val login = loginScreen()
        assertEquals("Please enter a username", login.tapForToast(R.id.btnLogin))
        login.type(R.id.etUsername, "asha")
        assertEquals("Please enter valid username", login.tapForToast(R.id.btnLogin))
        login.type(R.id.etUsername, "asha@example.com")
        assertEquals("Please enter a password", login.tapForToast(R.id.btnLogin))
        login.type(R.id.etPassword, "asha-wrong")
        assertEquals("Invalid email or password", login.tapForToast(R.id.btnLogin))
        assertNull(loggedInEmail())
        assertFalse(login.isFinishing)
    }

    /**
     * Checks in order: an empty number, a five-digit number, a number with no account, and a code
     * sent. Then come a missing code, the shifted wrong code, and finally the real code, which
     * logs Asha in and opens Home.
     */
    @Test
    fun otpLoginRefusesAWrongCodeThenLogsIn() {
        TestServer.fresh()
        startHome()
        loginScreen().tap(R.id.btnOtpLogin)
        val screen = followStartedActivity<LoginWithOtpActivity>()
        assertEquals(screen.getString(R.string.enterMobileNumber), screen.tapForToast(R.id.btnSendOtp))
        screen.type(R.id.etMobileNumber, "98765")
        assertEquals("Please enter a 10 digit mobile number", screen.tapForToast(R.id.btnSendOtp))
        screen.type(R.id.etMobileNumber, "9000000000")
        assertEquals("No account with mobile number 9000000000", screen.tapForToast(R.id.btnSendOtp))
        screen.type(R.id.etMobileNumber, "9876543210")
        assertEquals(screen.getString(R.string.otpSentSuccess), screen.tapForToast(R.id.btnSendOtp))
        assertEquals("Please Enter OTP", screen.tapForToast(R.id.btnLogin))
        screen.type(R.id.etOtp, wrong(otp("9876543210")))
        assertEquals("Invalid OTP", screen.tapForToast(R.id.btnLogin))
        screen.type(R.id.etOtp, otp("9876543210"))
        screen.tap(R.id.btnLogin)
        // Login finishes only after the server replies, so the test waits for the screen to close
        // before checking what was started.
        waitFor("Home") { screen.isFinishing }
        assertEquals(HomeActivity::class.java.name, startedNext())
        assertEquals("asha@example.com", loggedInEmail())
    }

    /**
     * On the forced gate, a known number logs in by OTP. Its length message reads "Please enter 10
     * digit", unlike the OTP login screen's "a 10 digit", so each assertion pins its own screen.
     */
    @Test
    fun forcedGateLogsInAnExistingNumberByOtp() {
        val gate = forcedGate()
        gate.type(R.id.etMobileNumber, "98765")
        assertEquals("Please enter 10 digit mobile number", gate.tapForToast(R.id.btnSendOtp))
        gate.type(R.id.etMobileNumber, "9876543210")
        assertEquals(gate.getString(R.string.otpSentSuccess), gate.tapForToast(R.id.btnSendOtp))
        gate.type(R.id.etOtp, wrong(otp("9876543210")))
        assertEquals("Invalid OTP", gate.tapForToast(R.id.submitOtp))
        gate.type(R.id.etOtp, otp("9876543210"))
        gate.tap(R.id.submitOtp)
        waitFor("Home") { gate.isFinishing }
        assertEquals(HomeActivity::class.java.name, startedNext())
        assertEquals("asha@example.com", loggedInEmail())
    }

    /**
     * An unknown number on the forced gate goes through OTP to sign-up with the ASHA50 referral
     * code. Tapping Skip must still create the customer and log them in, and store.balance(1) must
     * grow.
     */
    @Test
    fun forcedGateSignsUpANewNumberWithSkip() {
        val gate = forcedGate()
        val balance = store.balance(1)
        gate.type(R.id.etMobileNumber, "9000000001")
        gate.tap(R.id.btnSendOtp)
        // The referral field appearing is what shows that the code step is on screen.
        waitFor("the OTP field") { gate.findViewById<View>(R.id.etReferalCode).isShown }
        gate.type(R.id.etOtp, wrong(otp("9000000001")))
        assertEquals(gate.getString(R.string.invalid_otp), gate.tapForToast(R.id.submitOtp))
        gate.type(R.id.etOtp, otp("9000000001"))
        gate.type(R.id.etReferalCode, "ASHA50")
        gate.tap(R.id.submitOtp)
        waitFor("the sign-up screen") { startedNext() == SignupActivity::class.java.name }
        val signup = followStartedActivity<SignupActivity>()
        assertEquals("9000000001", signup.text(R.id.etMobileNumber))
        signup.tap(R.id.tvSkip)
        waitFor("Home") { signup.isFinishing }
        assertEquals(HomeActivity::class.java.name, startedNext())
        val customer = store.customers.single { it.mobile == "9000000001" }
        assertEquals(customer.email, loggedInEmail())
        assertTrue(store.balance(1) > balance)
    }

    /**
     * Signs up through the form, using the date dialog. Month 5 in DatePicker is zero-based, so
     * updateDate(1995, 5, 20) must show "20-06-1995". The female radio button must be saved as
     * gender "F", and the new password must then log in.
     */
    @Test
    fun signUpFromMyBookingsThenLogInWithTheNewAccount() {
        TestServer.fresh()
        startHome().get().tab(R.id.navigation_my_booking).tap(R.id.tvSignUp)
        val signup = followStartedActivity<SignupActivity>()
        signup.type(R.id.etFirstName, "Meera")
        signup.type(R.id.etLastName, "Iyer")
        signup.tap(R.id.radioFemale)
        signup.type(R.id.etEmail, "meera@example.com")
        signup.type(R.id.etMobileNumber, "9000000003")
        signup.type(R.id.etPassword, "meera12345")
        signup.type(R.id.etConfirmPassword, "meera12345")
        signup.tap(R.id.tvDob)
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<DatePicker>(R.id.datePicker).updateDate(1995, 5, 20)
        picker.findViewById<View>(R.id.done_button).performClick()
        assertEquals("20-06-1995", signup.text(R.id.tvDob))
        val dialog = dialogAfter { signup.tap(R.id.btnSignUp) }
        assertEquals("Signed up successfully", dialog.findViewById<TextView>(R.id.tvContent).text.toString())
        dialog.findViewById<View>(R.id.btn_okay).performClick()
        assertTrue(signup.isFinishing)
        val meera = customer("meera@example.com")
        assertEquals("9000000003", meera.mobile)
        assertEquals("F", meera.gender)
        logInHome("meera@example.com", "meera12345", followStartedActivity())
        assertEquals("meera@example.com", loggedInEmail())
    }

    @Test
    fun signUpChecksEachFieldAndRefusesATakenEmail() {
        TestServer.fresh()
        startHome()
        val signup = Robolectric.buildActivity(SignupActivity::class.java).setup().get()
        val steps = listOf(
            R.id.etFirstName to "Meera", R.id.etLastName to "Iyer", R.id.etEmail to "meera", R.id.etEmail to "asha@example.com",
            R.id.etMobileNumber to "90000", R.id.etMobileNumber to "9000000003", R.id.etPassword to "short",
            R.id.etPassword to "meera12345", R.id.etConfirmPassword to "meera00000", R.id.etConfirmPassword to "meera12345")
        val messages = listOf(R.string.enterFirstName, R.string.enterLastName, R.string.enterEmail, R.string.enterValidEmail,
            R.string.enterMobileNumber, R.string.enter10digitNumber, R.string.enterPassword, R.string.passwordLength8Characters,
            R.string.pleaseEnterConfirmPassword, R.string.passwordDoesntMatch, R.string.chooseDateOfBirth)
        for ((i, message) in messages.withIndex()) {
            assertEquals(signup.getString(message), signup.tapForToast(R.id.btnSignUp))
            if (i < steps.size) signup.type(steps[i].first, steps[i].second)
        }
        // The date is written straight into tvDob without the picker, which clears the last local
        // check and leaves only the server's taken-email refusal.
        signup.findViewById<TextView>(R.id.tvDob).text = "20-06-1995"
        assertEquals("Email has already been taken", signup.tapForToast(R.id.btnSignUp))
        // No customer has that mobile number, which proves the refused sign-up saved nothing.
        assertFalse(store.customers.any { it.mobile == "9000000003" })
    }

    /**
     * Resetting by email must show the instructions dialog and return to login. Resetting by
     * mobile must open the reset form, take the sent code, save the new password, and let it log
     * in.
     */
    @Test
    fun forgotPasswordByEmailAndByMobile() {
        TestServer.fresh()
        startHome()
        loginScreen().tap(R.id.tvForgotPassword)
        val byEmail = followStartedActivity<ForgotPasswordActivity>()
        byEmail.type(R.id.etEmailMobile, "asha@example.com")
        val dialog = dialogAfter { byEmail.tap(R.id.btnGenerateOtp) }
        assertEquals(byEmail.getString(R.string.passwordResetInstructionSent), shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the login screen") { byEmail.isFinishing }
        followStartedActivity<MainActivity>().tap(R.id.tvForgotPassword)
        val byMobile = followStartedActivity<ForgotPasswordActivity>()
        byMobile.type(R.id.etEmailMobile, "9876543210")
        byMobile.tap(R.id.btnGenerateOtp)
        waitFor("the reset form") { byMobile.findViewById<View>(R.id.layoutResetPassword).isShown }
        byMobile.type(R.id.etOtp, otp("9876543210"))
        byMobile.type(R.id.etPassword, "asha-new-1")
        byMobile.type(R.id.etConfirmPassword, "asha-new-1")
        assertEquals(byMobile.getString(R.string.passwordChangedSuccess), byMobile.tapForToast(R.id.btnResetSubmit))
        assertEquals("asha-new-1", customer("asha@example.com").password)
        logInHome("asha@example.com", "asha-new-1", followStartedActivity())
        assertEquals("asha@example.com", loggedInEmail())
    }

    /**
     * After the entry checks, the loop's 5 messages against 4 steps walk the reset form one check
     * at a time. A correct confirmation with the wrong code must then be refused, keeping the form
     * open, starting nothing and leaving the password unchanged.
     */
    @Test
    fun forgotPasswordChecksItsFieldsAndRefusesAnUnknownAccount() {
        TestServer.fresh()
        startHome()
        val screen = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        assertEquals(screen.getString(R.string.pleaseEnterMobileEmail), screen.tapForToast(R.id.btnGenerateOtp))
        screen.type(R.id.etEmailMobile, "98765")
        assertEquals("Please enter a 10 digit mobile number", screen.tapForToast(R.id.btnGenerateOtp))
        screen.type(R.id.etEmailMobile, "asha@example")
        assertEquals(screen.getString(R.string.enterValidEmail), screen.tapForToast(R.id.btnGenerateOtp))
        screen.type(R.id.etEmailMobile, "nobody@example.com")
        assertEquals("No account with these details", screen.tapForToast(R.id.btnGenerateOtp))
        screen.type(R.id.etEmailMobile, "9876543210")
        screen.tap(R.id.btnGenerateOtp)
        waitFor("the reset form") { screen.findViewById<View>(R.id.layoutResetPassword).isShown }
        val steps = listOf(R.id.etOtp to "123456", R.id.etPassword to "short", R.id.etPassword to "asha-new-1",
            R.id.etConfirmPassword to "asha-new-2")
        val messages = listOf(R.string.pleaseEnterOtp, R.string.pleaseEnterNewPassword, R.string.passwordLength8Characters,
            R.string.pleaseEnterConfirmPassword, R.string.passwordConfirmMismatch)
        for ((i, message) in messages.withIndex()) {
            assertEquals(screen.getString(message), screen.tapForToast(R.id.btnResetSubmit))
            if (i < steps.size) screen.type(steps[i].first, steps[i].second)
        }
        screen.type(R.id.etOtp, wrong(otp("9876543210")))
        screen.type(R.id.etConfirmPassword, "asha-new-1")
        assertEquals("Invalid OTP", screen.tapForToast(R.id.btnResetSubmit))
        assertTrue(screen.findViewById<View>(R.id.layoutResetPassword).isShown)
        assertNull(startedNext())
        assertEquals("asha12345", customer("asha@example.com").password)
    }

    /**
     * A valid change from the More tab must show the success toast, close the screen and store the
     * new password.
     */
    @Test
    fun changePasswordFromTheMoreTab() {
        val screen = fromMore<ChangePasswordActivity>(R.id.tvChangePassword, loggedInHome())
        screen.type(R.id.etOldPassword, "asha12345")
        screen.type(R.id.etPassword, "asha-new-1")
        screen.type(R.id.etConfirmPassword, "asha-new-1")
        assertEquals("Password changed successfully", screen.tapForToast(R.id.btnChangePassword))
        assertTrue(screen.isFinishing)
        assertEquals("asha-new-1", customer("asha@example.com").password)
    }

    /**
     * The messages and steps both have 5 entries, so the last pass types the matching confirmation
     * and every local check passes. Only the wrong old password "asha-wrong" is left, and the
     * server refuses it without closing the screen or changing the password.
     */
    @Test
    fun changePasswordChecksItsFieldsAndTheOldPassword() {
        loggedInHome()
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        val steps = listOf(R.id.etOldPassword to "asha-wrong", R.id.etPassword to "short", R.id.etPassword to "asha-new-1",
            R.id.etConfirmPassword to "asha-new-2", R.id.etConfirmPassword to "asha-new-1")
        val messages = listOf(R.string.pleaseEnterOldPassword, R.string.pleaseEnterPassword, R.string.passwordMinimum8Characters,
            R.string.pleaseEnterConfirmPassword, R.string.passwordMismatch)
        for ((i, message) in messages.withIndex()) {
            assertEquals(screen.getString(message), screen.tapForToast(R.id.btnChangePassword))
            screen.type(steps[i].first, steps[i].second)
        }
        assertEquals("Old password is incorrect", screen.tapForToast(R.id.btnChangePassword))
        assertFalse(screen.isFinishing)
        assertEquals("asha12345", customer("asha@example.com").password)
    }

    /**
     * A guest does not see My Profile. After Ravi logs in, his name, email, phone, state and city
     * must be filled in. Tapping the birth date must open a date picker, and the text check
     * confirms the latest dialog is not an earlier OTP one.
     */
    @Test
    fun myProfileOnTheMoreTabShowsTheCustomersDetails() {
        TestServer.fresh()
        val guest = startHome().get().tab(R.id.navigation_more)
        assertFalse(guest.findViewById<View>(R.id.tvMyProfile).isShown)
        val profile = openProfile(loggedInHome("ravi@example.com", "ravi12345"))
        assertEquals("Ravi", profile.text(R.id.etName))
        assertEquals("Kumar", profile.text(R.id.etLastName))
        assertEquals("ravi@example.com", profile.text(R.id.etEmail))
        assertEquals("9123456780", profile.text(R.id.etPhoneNumber))
        assertEquals("Karnataka", profile.spinner(R.id.spinnerState).selectedItem.toString())
        assertEquals("Bengaluru", profile.spinner(R.id.spinnerCity).selectedItem.toString())
        profile.tap(R.id.layoutDob)
        val picker = ShadowDialog.getLatestDialog()
        val shown = visibleTexts(picker.window!!.decorView)
        assertFalse(shown.toString(), shown.contains("OTP verified successfully"))
        assertTrue(picker.isShowing && picker.findViewById<DatePicker>(R.id.datePicker)?.isShown == true)
    }

    /**
     * Changes the last name, address, state and city, then reopens the profile. The new values
     * must come back from the server, not from the closed edit screen.
     */
    @Test
    fun editProfileShowsTheChangeOnReopening() {
        val home = loggedInHome("ravi@example.com", "ravi12345")
        val edit = openEditProfile(home)
        assertEquals("Karnataka", edit.spinner(R.id.spinnerState).selectedItem.toString())
        assertTrue(visibleTexts(edit.findViewById(R.id.layoutIdCard)).containsAll(listOf("Passport", "K1234567")))
        edit.type(R.id.etLastName, "Varma")
        edit.type(R.id.etAddress, "9 Temple Street")
        val state = edit.spinner(R.id.spinnerState)
        // Picks the state by its label rather than a fixed index; first throws if Andhra Pradesh
        // is missing.
        state.setSelection((0 until state.count).first { state.getItemAtPosition(it).toString() == "Andhra Pradesh" })
        // Waits until the city list holds exactly two entries. Index 1 must then be the one the
        // reopened profile shows as Kurnool.
        waitFor("the cities of Andhra Pradesh") { advance(100); edit.spinner(R.id.spinnerCity).count == 2 }
        edit.spinner(R.id.spinnerCity).setSelection(1)
        settle(300)
        assertEquals("Profile updated successfully", edit.tapForToast(R.id.btnUpdate))
        assertTrue(edit.isFinishing)
        val profile = openProfile(home)
        assertEquals("Varma", profile.text(R.id.etLastName))
        assertEquals("9 Temple Street", profile.text(R.id.etAddress))
        assertEquals("Andhra Pradesh", profile.spinner(R.id.spinnerState).selectedItem.toString())
        assertEquals("Kurnool", profile.spinner(R.id.spinnerCity).selectedItem.toString())
    }

    /**
     * Runs with Robolectric's native graphics mode. A pick result without data must toast "File
     * Not Selected". A real image file must then be stored on the server byte for byte as it was
     * written.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun profilePhotoFromTheGalleryIsUploaded() {
        val edit = openEditProfile(loggedInHome())
        edit.tap(R.id.layoutProfilePic)
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals("File Not Selected", toastAfter { shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent()) })
        val photo = File.createTempFile("photo", ".jpg").apply { deleteOnExit() }
        val png = ByteArrayOutputStream()
        // A 64 by 64 PNG is written into a file named .jpg, and the exact-bytes assertion shows
        // the upload sends the file's content unchanged.
        ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png)
        val bytes = png.toByteArray()
        photo.writeBytes(bytes)
        assertEquals("Profile picture updated",
            toastAfter { shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo))) })
        assertArrayEquals(bytes, customer("asha@example.com").picture!!.data)
    }

    /**
     * An already registered number must be refused. A free number must open the verify dialog,
     * where a wrong code is refused. The resend button appears only after waiting and must send a
     * different code, which then updates both the screen and the server.
     */
    @Test
    fun changeMobileNumberWithOtpAndResend() {
        val edit = openEditProfile(loggedInHome())
        assertEquals("9876543210", edit.text(R.id.etPhoneNumber))
        val send = dialogAfter { edit.tap(R.id.btnEditPhoneNumber) }
        send.findViewById<EditText>(R.id.etMobileNumber).setText("9123456780")
        assertEquals("Mobile number 9123456780 is already registered", toastAfter { send.findViewById<View>(R.id.btnSendOtp).performClick() })
        send.findViewById<EditText>(R.id.etMobileNumber).setText("9000000002")
        val verify = dialogAfter { send.findViewById<View>(R.id.btnSendOtp).performClick() }
        assertEquals(edit.getString(R.string.enterOTPMessage), ShadowToast.getTextOfLatestToast())
        val first = otp("9000000002")
        verify.findViewById<EditText>(R.id.etOtp).setText(wrong(first))
        assertEquals("Invalid OTP", toastAfter { verify.findViewById<View>(R.id.btnVerifyOtp).performClick() })
        val resend = verify.findViewById<View>(R.id.btnResendOtp)
        assertFalse(resend.isShown)
        // Thirty seconds of simulated time are enough for the resend button to show.
        advance(30_000)
        assertTrue(resend.isShown)
        assertEquals(edit.getString(R.string.enterOTPMessage), toastAfter { resend.performClick() })
        // A resend must issue a new code, so the first one cannot be reused.
        assertTrue(otp("9000000002") != first)
        verify.findViewById<EditText>(R.id.etOtp).setText(otp("9000000002"))
        assertEquals("Mobile number updated", toastAfter { verify.findViewById<View>(R.id.btnVerifyOtp).performClick() })
        assertEquals("9000000002", edit.text(R.id.etPhoneNumber))
        assertEquals("9000000002", customer("asha@example.com").mobile)
    }

    /**
     * The name of the system property that realSpinners sets before each test and restore clears
     * after it.
     */
    private companion object {
        const val REAL_SPINNERS = "robolectric.useRealSpinnerSelection"
    }
}

/*
 * Keeps app-wide state and small helpers in static members so any screen can reach them without an
 * instance: a random token generator, a connectivity check, a comparison of two day/month/year
 * time strings, a call that hides the soft keyboard, integer request codes, per-language scan
 * prompts and loading messages, and fixed action-type labels. Every field except the three final
 * Integer codes is public and mutable, so a write by one caller is seen by all others.
 */
package com.oblaza.osiris.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.oblaza.osiris.dataset.FooterMenuObject;
import com.oblaza.osiris.dataset.LanguageObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class AppData {

    public static long Session_valid_time_delay=30000;

    /**
     * Returns a fresh random version 4 UUID in its 36-character hyphenated text form on each call,
     * so successive calls yield distinct values with overwhelming probability.
     */
    public static String tempSessionToken(){

      return UUID.randomUUID().toString();
    }


    /**
     * Reports true only when the system has an active network that is connected or still
     * connecting; with no active network the result is false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager conMgr = null;
        NetworkInfo networkInfo = null;
        // Any exception while looking up the service, such as one from a null context, is logged
        // and leaves networkInfo null, which the return treats as offline.
        try {
            conMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = conMgr.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Returns 1 when date1 is the same as or after date2, 2 when it is earlier, and -99 when
     * either string fails to parse, so callers must check for -99 before reading the order.
     */
    public static int compareDate(String date1, String date2) {

        int returnType = -99;
        try {

            // A new formatter is built per call with the pattern dd/MM/yyyy HH:mm:ss, so a string
            // with a different layout, such as one without seconds, throws ParseException and the
            // method returns -99.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date date1_text = sdf.parse(date1);
            Date date2_text = sdf.parse(date2);

            // equal dates are reported as 1 as well
            if (date1_text.compareTo(date2_text) >= 0) {
                returnType = 1;
            } else if (date1_text.compareTo(date2_text) < 0) {
                returnType = 2;
            } else if (date1_text.compareTo(date2_text) == 0) {
                returnType = 0;
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returnType;
    }

    /**
     * Request codes passed with permission requests; each has a different value so a result
     * handler can tell which request answered.
     */
    public static final Integer READ_EXST = 0x3;  //read external storage
    public static final Integer CAMERA = 0x64;   //camera permission


    public static final Integer WRITE_CAMERA_CHAT = 6;   //camera permission for chat image

    /**
     * Hides the keyboard through the window token of v, so v should be a view in the window whose
     * keyboard is to be hidden.
     */
    public static void setHideSoftKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Shared lists that stay null until some other code assigns them, so readers must handle null
     * before the first assignment.
     */
    public static ArrayList<FooterMenuObject> footerStaticMenuList;

    public static ArrayList<LanguageObject> languageArrayList;

    /**
     * Process-wide language flags, both false at start; as plain static fields they return to
     * false whenever the process is recreated.
     */
    public static boolean isLanguageSelect=false;

    public static boolean isChangeLanguage=false;
    /**
     * Scan-screen prompt text, one field per language, with the caller choosing which one to show.
     */
    public static String LangusgeEng="Place your Barcode/QRCode within the box to scan it.";
    public static String LangusgeGer="Setzen Sie ihren Barcode/QRCode innerhalb der Box um ihn zu scannen.";
    public static String LangusgeDan="Placer din stregkode/QR-kode i kassen for at scanne det.";
    public static String LangusgeDut="Plaats uw barcode/QRcode in het vak om te scannen.";
    public static String LangusgeFrn="Placez votre code barre/code QR dans le rectangle pour le scanner.";
    public static String LangusgeGree="\u0392\u03ac\u03bb\u03c4\u03b5 \u03c4\u03bf \u0393\u03c1\u03b1\u03bc\u03bc\u03c9\u03c4\u03cc \u039a\u03ce\u03b4\u03b9\u03ba\u03b1/\u039a\u03ce\u03b4\u03b9\u03ba\u03b1 QR \u03c3\u03c4\u03bf \u03c0\u03bb\u03b1\u03af\u03c3\u03b9\u03bf \u03b3\u03b9\u03b1 \u03bd\u03b1 \u03c4\u03bf\u03bd \u03c3\u03b1\u03c1\u03ce\u03c3\u03b5\u03c4\u03b5.";
    public static String LangusgeIt="Inserisci il codice QR/a barre nell\'area indicata per scannerizzarlo.";
    public static String LangusgeRom="Plasa\u0163i Codul de bare/Codul QR \u00een locul corescpunz\u0103tor pentru a scana.";
    public static String LangusgeTur="Taramak için Barkodunuzu/QR kodunuzu kutunun için koyun.";
    public static String Langusgepolish="Umieść kod kreskowy / kod QR w ramce.";
    public static String Langusgespanish = "Sitúa tu código de barras o código QR dentro del recuadro.";

    //Values fo display loading msg on pre-loader screen

    public static String language_english_load="Loading data. Please wait...";
    public static String language_Danish_load="Indlæser data. Vent venligst...";
    public static String language_German_load="Daten werden geladen. Bitte warten ...";
    public static String language_Greek_load="\u03a6\u03cc\u03c1\u03c4\u03c9\u03c3\u03b7 \u03b4\u03b5\u03b4\u03bf\u03bc\u03ad\u03bd\u03c9\u03bd. \u0391\u03bd\u03b1\u03bc\u03b5\u03af\u03bd\u03b1\u03c4\u03b5\u2026";
    public static String language_French_load="Chargement. Merci de patienter\u2026";
    public static String language_Italian_load="Caricamento dati in corso. Attendere prego...";
    public static String language_Dutch_load="Gegevens laden. Wacht a.u.b...";
    public static String language_Polish_load="Wczytywanie danych. Proszę czekać...";
    public static String language_Romanian_load="Datele se \u00eencarc\u0103. V\u0103 rug\u0103m a\u015ftepta\u0163i...";
    public static String language_Turkish_load="Veriler yükleniyor. Lütfen bekleyin...";
    public static String language_Spanish_load="Cargando datos. Por favor, espera...";


    /**
     * Fixed labels for action types; as non-final fields, reassigning one changes the label for
     * every caller.
     */
    public static String actionTypeLogin="Login";
    public static String actionTypeLogout="Logout";
    public static String actionTypeChangeLanguage="LanguageChange";
    public static String NetworkChange="NetworkChange";
    public static String lookScreen="ScreenLook";
    public static String ChangeDashBoard="ChangeDashBoard";
    public static String lodeadUrlInWebView="";
    public static String RECEIVED_TOKEN="Devicetoken";

}

/*
 * Process-wide application state for the SGP layer, reached from any context through getInstance.
 * Owner id, owner extra and term id sit in fields that are lazily loaded through SgpUtility on
 * first read and written back only when a setter sees a real change. Loaders turn a missing or
 * failed value into "", so storage is read once, until recover() nulls the fields again. onCreate
 * builds the config and cache, and appendSgpParams reads the config, so it depends on onCreate
 * having run.
 */
package com.solrodex.sgp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import device.locale.info.LocaleData;
import com.solrodex.sgp.log.Logger;
import com.solrodex.sgp.common.SoundPlayer;
import com.solrodex.smap.api.PurchaseRegistApi;

import java.util.HashMap;

public class SgpApplication extends Application
{
    static final String TAG = SgpApplication.class.getSimpleName();

    /** SGP設定クラス。 */
    private SgpConfig   config = null;

    /** アプリキー。 */
    private String      appKey = null;

    private WebView     webView = null;

    private String      termId = null;

    /** オーナーID. */
    private String      ownerId = null;

    private String      clientId = null;

    /** オーナーIDに関わる追加データ. */
    private String      ownerExtra = null;

    private int         status = 0;

    /**
     * Set to true by disable(); nothing in this class sets it back to false.
     */
    private boolean     disabled = false;

    private HashMap<String, Object> cache = null;

    /** 広告情報 */
    private FacebookEventTracker adManager = null;

    /** アプリへ渡されたインテント。 */
    private Intent intent = null;

    /** セッション中に保持するデータ。 */
    private HashMap<String, Object> sessionData = null;


    private SoundPlayer soundPlayer = null;

    /** 国コード */
    private String countryCode = null;

    private String startUrl = null;

    private int playCount = 0;

    /**
     * Created on first use by getPurchaseRegistApi and then reused.
     */
    private PurchaseRegistApi purchaseRegistApi = null;

    /**
     * Any exception, such as a ClassCastException when the application context is not an
     * SgpApplication or a NullPointerException for a null context, yields null, so callers must
     * check the result.
     */
    public static synchronized SgpApplication getInstance(Context context)
    {
        SgpApplication application;

        try
        {
            application =  (SgpApplication)context.getApplicationContext();
        }
        catch (Exception e)
        {
            application = null;
        }
        return application;
    }

    public void clearSessionData()
    {
        this.sessionData = null;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setIntent(Intent intent)
    {
        this.intent = intent;
    }

    /**
     * Each call builds a new tracker, replacing the previous one, with the given activity as its
     * host.
     */
    public void setAdManager(SgpBaseActivity activity)
    {
        Logger.debug(TAG, "setAdManager");
        this.adManager = new FacebookEventTracker();
        this.adManager.setHost(activity);
    }

    public void setAppKey(String key)
    {
        this.appKey = key;
    }

    /**
     * A blank id is ignored. A different id replaces both id and extra. For the same id, the extra
     * only changes to a non-empty, different value, so an empty extra never clears a stored one.
     * The check is against the field, so before getOwnerId has loaded it, any non-blank id counts
     * as a change. Example: holding ("A","x"), setOwner("A", null) does nothing, while
     * setOwner("B", null) stores and saves ("B","").
     */
    public void setOwner(String ownerId, String ownerExtra)
    {
        if (ownerId == null || ownerId.trim().length() == 0) return;
        if (this.ownerId == null || this.ownerId.compareTo(ownerId) != 0)
        {
            this.ownerId = ownerId;
            this.ownerExtra = ownerExtra;
        }
        else
        {
            if (this.ownerExtra == null || this.ownerExtra.length() == 0)
            {
                // 保持中の追加データが空で、引数の追加データも空なら何もしない
                if (ownerExtra == null || ownerExtra.length() == 0) return ;
                this.ownerExtra = ownerExtra;
            }
            else
            {
                if (ownerExtra == null || ownerExtra.length() == 0) return ;
                if (this.ownerExtra.compareTo(ownerExtra) == 0) return ;
                this.ownerExtra = ownerExtra;
            }
        }

        if (this.ownerExtra == null) this.ownerExtra = "";
        try
        {
            // A save failure is swallowed; the field keeps the new value for the rest of the
            // process.
            SgpUtility.saveOwner(this, this.ownerId, this.ownerExtra);
        }
        catch (Exception e)
        {
        }
    }

    public SgpConfig getConfig()
    {
        return this.config;
    }

    /**
     * A blank id is ignored, and storage is written only when the value differs from the field;
     * save failures are swallowed.
     */
    public void setTermId(String termId)
    {
        if (termId == null || termId.trim().length() == 0) return;
        if (this.termId == null || this.termId.compareTo(termId) != 0)
        {
            this.termId = termId;
            if (this.termId == null)
            {
                this.termId = "";
            }
            try
            {
                SgpUtility.saveTermId(this, this.termId);
            }
            catch (Exception e)
            {
            }
        }
    }

    public int getStatus()
    {
        return this.status;
    }

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    /**
     * Parameters are appended right after the url with no separator, so the caller's url must
     * already end in "?" or "&". Example: "p?" gives
     * "p?opensocial_owner_id=A&sgp_term_id=T&sgp_market_type=M". A null or empty url gives the
     * bare query.
     */
    public String appendSgpParams(String url)
    {
        String ownerId = getOwnerId();
        String termId = getTermId();

        StringBuffer buf = new StringBuffer();

        if (url != null && url.length() > 0)
        {
            buf.append(url);
        }
        buf.append("opensocial_owner_id=").append(ownerId);
        buf.append("&sgp_term_id=").append(termId);
        buf.append("&sgp_market_type=").append(config.getMarketType());

        return buf.toString();
    }

    public boolean isEnabled()
    {
        return !disabled;
    }

    public void disable()
    {
        disabled = true;
    }

    /**
     * After a load, a missing value becomes "", so the field is non-null and storage is not read
     * again until recover() clears it.
     */
    public String getTermId()
    {
        if (termId == null)
        {
            try
            {
                termId = SgpUtility.loadTermId(this);
            }
            catch (Exception e)
            {
                termId = null;
            }
            if (termId == null) termId = "";
        }
        return termId;
    }

    /**
     * Loads the owner id and extra together. Index 0 is the id and the optional index 1 is the
     * extra. A null id or a failed load leaves "".
     */
    public String getOwnerId()
    {
        if (ownerId == null)
        {
            try
            {
                String [] data = SgpUtility.loadOwner(this);
                ownerId = data[0];
                if (data.length > 1) ownerExtra = data[1];
                else ownerExtra = null;
            }
            catch (Exception e)
            {
                ownerId = null;
                ownerExtra = null;
            }
            if (ownerId == null) ownerId = "";
        }
        return ownerId;
    }

    public String getClientId()
    {
        return this.clientId;
    }

    /**
     * Loading is keyed on ownerId, not on the extra, so once the id is in the field this returns
     * the extra field as it stands. On a failed load the id stays null, so the next call tries
     * again.
     */
    public String getOwnerExtra()
    {
        if (ownerId == null)
        {
            try
            {
                String [] data = SgpUtility.loadOwner(this);
                ownerId = data[0];
                if(data.length > 1) ownerExtra = data[1];
                else ownerExtra = null;
            }
            catch (Exception e)
            {
                ownerId = null;
                ownerExtra = null;
            }
            if (ownerExtra == null) ownerExtra = "";
        }
        return ownerExtra;
    }


    /**
     * True when the stored id is absent, since getOwnerId maps that to "".
     */
    public boolean isOwnerIdEmpty()
    {
        String ownerId = getOwnerId();
        if (ownerId == null || ownerId.length() == 0)
        {
            return true;
        }
        return false;
    }

    public FacebookEventTracker getAdManager()
    {
        return this.adManager;
    }

    /**
     * Computed once: the first entry of LocaleData.countries, or LocaleData.defaultCountry when
     * the count is zero or below.
     */
    public String getCountryCode() {
        if (this.countryCode == null) {
            LocaleData.load();
            if (LocaleData.count <= 0) {
                this.countryCode = LocaleData.defaultCountry;
            } else {
                this.countryCode = LocaleData.countries[0];
            }
        }
        return this.countryCode;
    }

    public void setStartUrl(String url) { this.startUrl = url; }

    /** No auth code (owner id) is stored yet. */
    public boolean isFirstPlay() { return isOwnerIdEmpty(); }

    /** The owner id is known but the term id was lost. */
    public boolean needsRecovery() { return !isOwnerIdEmpty() && getTermId().length() == 0; }

    /** Drops the held ids so that they are read from storage again. */
    public void recover() { this.ownerId = null; this.termId = null; }

    /**
     * The player id is the term id.
     */
    public String getPlayerId() { return getTermId(); }

    /**
     * The session id is the owner id.
     */
    public String getSessionId() { return getOwnerId(); }

    /** Clears the play's session data before the hand-off to the game. */
    public void resetState() { this.playCount = 0; clearSessionData(); }

    public int getPlayCount() { return this.playCount; }

    /**
     * Returns the tracker itself, null until setAdManager has run.
     */
    public Object getAdData() { return this.adManager; }

    /** The auth code is the owner id; the google id is the linked account. */
    public void setAuthInfo(String authCode, String googleId) { setOwner(authCode, googleId); }

    /** The player's own invitation code, which is also the client id. */
    public void setInvitationCode(String code) {
        // Only null is rejected; an empty code is still stored.
        if (code == null) return;
        setClientId(code);
        // commit() writes synchronously, and the "sgp" file and "invitation_code" key must match
        // getSavedInviteCode.
        getSharedPreferences("sgp", MODE_PRIVATE).edit().putString("invitation_code", code).commit();
    }

    /**
     * Null when no code has ever been saved.
     */
    public String getSavedInviteCode() { return getSharedPreferences("sgp", MODE_PRIVATE).getString("invitation_code", null); }

    public String getAuthCode() { return getOwnerId(); }

    public String getGmailId() { return getOwnerExtra(); }

    /**
     * getExternalFilesDir returns null when external storage is unavailable, so internal files
     * storage is used then.
     */
    public String getSdCardPath() {
        java.io.File dir = getExternalFilesDir(null);
        return (dir != null ? dir : getFilesDir()).getAbsolutePath();
    }

    public PurchaseRegistApi getPurchaseRegistApi() {
        if (this.purchaseRegistApi == null) {
            this.purchaseRegistApi = new PurchaseRegistApi(this);
        }
        return this.purchaseRegistApi;
    }

    /**
     * The null checks keep config and cache from being rebuilt if onCreate runs again on the same
     * instance.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        if (this.config == null)
        {
            this.config = new SgpConfig(this);
            Logger.debug( TAG, "new SgpConfig" );
            // Logging is switched on or off by the config, so log calls made before this use
            // Logger's prior setting.
            Logger.setEnabled( this.config.isEnabled() );
        }
        if (this.cache == null) this.cache = new HashMap<String, Object>();
    }
}

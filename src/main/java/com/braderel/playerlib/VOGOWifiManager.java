/*
 * Keeps the device on one of a set of preferred Wi-Fi networks and tells the host, through
 * EventHandler.onWifiFound, when playback may go ahead. start registers receivers for scan results
 * and connectivity changes, then calls tryAutoStart, which enables Wi-Fi, scans (asking for coarse
 * location first if needed) and fetches an extra SSID list over HTTP into mSsidsJSON. Scan results
 * lead either to software roaming between access points of the current SSID, when already
 * connected to VOGO, or to autoConnect, which joins the strongest preferred network directly or
 * after asking the user. Preferred entries come from ConfigAppUi.m_szPreferedSSIDs,
 * setOtherPreferredSSID and the fetched list, each written as "ssid//password".
 */
package com.braderel.playerlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.braderel.coreplayer.ToolKit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Not thread-confined: receivers, dialog callbacks, Timer tasks and the HTTP callback all call
 * into the same mutable flags and mSsidsJSON.
 */
class VOGOWifiManager
{
    /**
     * Fired when the manager decides the player can proceed: already on a preferred SSID, the user
     * ignored the connect dialog, location permission was denied, or startListeningAnyways allows
     * it.
     */
    interface EventHandler
    {
        void       onWifiFound();
    }

    /**
     * Host state queried at decision points; askPermission must later call back the given
     * PermissionHandler for the scan to start or be skipped.
     */
    interface PlayerStatus
    {
        boolean    isConnectedToVOGO();
        boolean    hasReceivedStreams();
        void       askPermission( PermissionHandler permissionHandler, String androidPermission, Integer permissionId, String permissionRationale, String dialogTitle );
    }

    interface PermissionHandler
    {
        void       onGranted();
        void       onDenied();
    }

    /**
     * User-facing log for scan, roaming and auto-connect messages, kept apart from the Log.i
     * lines.
     */
    interface Logger
    {
        void       log( String message );
    }

    private static final String LOG_TAG = VOGOWifiManager.class.getSimpleName();

    /**
     * Request code passed to PlayerStatus.askPermission for the coarse location request made in
     * tryAutoStart.
     */
    private static final int    PERMISSION_ID_ACCESS_COARSE_LOCATION = 111;

    /**
     * Passed to autoConnectTo from the connect dialog, so the current network is dropped and the
     * new one is added after 1000 ms.
     */
    private static final boolean DISCONNECT_CURRENT        = true;

    /**
     * Used when nothing is connected, so the new network is added after 1 ms with no disconnect.
     */
    private static final boolean DO_NOT_DISCONNECT_CURRENT = false;

    private       Activity                      mActivity;
    private       Context                       mContext;
    private       WifiManager                   mWifiManager;
    private       ConnectivityManager           mConnectivityManager;
    private       EventHandler                  mHandler;
    private       PlayerStatus                  mPlayerStatus;
    private       BroadcastReceiver             mRoamingReceiver;
    private       BroadcastReceiver             mWifiReceiver;
    /**
     * Guards start and stop so receivers are registered and unregistered only once per cycle.
     */
    private       boolean                       mIsStarted                 = false;
    /**
     * Set by the first scan-results broadcast; one of the three conditions that let
     * startListeningAnyways fire onWifiFound.
     */
    private       boolean                       mScanHasBeenDone           = false;
    /**
     * True from the start of autoConnectTo until onConnectivityAction clears it; blocks
     * overlapping attempts and startListeningAnyways.
     */
    private       boolean                       m_bIsAutoConnecting        = false;
    /**
     * Ensures the location prompt in startWifiScan is shown at most once; later calls scan
     * directly.
     */
    private       boolean                       m_bHasAskedForLocalization = false;
    /**
     * Set when the location prompt fails; startWifiScan then returns at once and
     * startListeningAnyways treats it as enough to proceed.
     */
    private       boolean                       m_bUnableToScanWifi        = false;
    /**
     * Set by either HTTP callback in tryAutoStart, success or failure.
     */
    private       boolean                       m_bApiVogosportHasAnswered = false;
    private       boolean                       bConnectionTimeOutHasBeenSet = false;
    private       String                        mOtherPreferredSsid;
    /**
     * Array of objects with an "ssid" field, null until a response parses; each successful
     * response replaces it.
     */
    private       JSONArray                     mSsidsJSON;

    private       Logger                        mLogger;

    /**
     * activity may be null; then the connect dialog and the location prompt are skipped.
     */
    public VOGOWifiManager( EventHandler handler, PlayerStatus player, Context context, Logger logger, Activity activity )
    {
        mActivity            = activity;
        mContext             = context;
        mHandler             = handler;
        mPlayerStatus        = player;
        mLogger              = logger;
        mWifiManager         = ( WifiManager        )  mContext.getApplicationContext( ).getSystemService( Context.WIFI_SERVICE        );
        mConnectivityManager = ( ConnectivityManager ) mContext.getApplicationContext( ).getSystemService( Context.CONNECTIVITY_SERVICE );
    }


    public void setOtherPreferredSSID( String ssid ) {

        mOtherPreferredSsid = ssid;
    }

    /**
     * Reports any active connected network, not only Wi-Fi.
     */
    public boolean isConnected( ) {

        NetworkInfo networkInfo = mConnectivityManager .getActiveNetworkInfo( );

        return ( networkInfo != null && networkInfo.isConnected( ) );
    }

    /**
     * A second call while started does nothing.
     */
    public void start( )
    {
        if ( mIsStarted == true )
        {
            return;
        }

        mIsStarted = true;
        registerWifiServices( );
        tryAutoStart( );
    }

    /**
     * Puts the shared roaming settings back to no roaming, threshold 10, minimum level -70 and
     * RSSI 0.
     */
    public void stop( )
    {
        if ( mIsStarted == false )
        {
            return;
        }

        mIsStarted = false;
        unregisterWifiServices( );
        ConfigAppUi.withSoftwareRoaming = false;
        ConfigAppUi.roamingThreshold    = 10;
        ConfigAppUi.roamingMinLevel     = -70;
        ConfigAppUi.currentRSSI         = 0;
    }


    /**
     * Strips the "//password" part and upper-cases each valid name, keeps scans whose SSID equals
     * one of them ignoring case, sorts by level strongest first and returns the head, or null if
     * none match. Example: matching levels -72, -45, -60 sort to -45, -60, -72 and the -45 access
     * point is returned. Each match is logged.
     */
    private static ScanResult getBestReceptionForSSID( List< String > validSSIDs, List< ScanResult > scans, final Logger logger )
    {
        final List< String >        upperCaseValidSSIDs = ToolKitExtended.map( validSSIDs, new ToolKitExtended.IFunction< String >( )
        {
            public  String          apply( String ssid )
            {
                String[]     splitSsid   = ssid.toUpperCase( ).split( "//" );

                return splitSsid[ 0 ];
            }
        } );

        List< ScanResult >  matchingScans = ToolKitExtended.filter( scans, new ToolKitExtended.IPredicate< ScanResult >( )
        {
            public  boolean apply( ScanResult scanResult )
            {
                return upperCaseValidSSIDs.contains( scanResult.SSID.toUpperCase( ) );
            }
        } );

        Collections.sort( matchingScans, new Comparator< ScanResult >( )
        {
            public  int     compare( ScanResult lhs, ScanResult rhs )
            {
                return rhs.level - lhs.level;
            }
        } );

        for ( ScanResult scanResult : matchingScans )
        {
            logger.log( String.format( "Available AP SSID: %s / BSSID: %s / RSSI: %d dB", scanResult.SSID, scanResult.BSSID, scanResult.level ) );
        }

        return matchingScans.isEmpty( ) ? null : matchingScans.get( 0 );
    }


    /**
     * Connection info reports SSIDs in double quotes; "\"Hall\"" becomes "Hall", a name without
     * quotes is returned as is, and null or empty gives "".
     */
    private static String unquoteSSIDIfNecessary( String ssid ) {

        if ( ssid == null || ssid.length( ) == 0 )
        {
            return "";
        }

        if ( ssid.charAt( 0 ) == '\"' && ssid.charAt( ssid.length( ) - 1 ) == '\"' )
        {
            return ssid.substring( 1, ssid.length( ) - 1 );
        }

        return ssid;
    }

    /**
     * Without coarse location permission an empty list is returned, so callers see no networks and
     * pick nothing.
     */
    private List< ScanResult > getScanResultIfAuthorized( )
    {
        return ToolKitExtended.hasPermission( mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION ) ? mWifiManager.getScanResults( ) : Collections.< ScanResult > emptyList( );
    }

    /**
     * Returns -1000 as a sentinel when no connection info is available.
     */
    public int getRSSI( )
    {

        WifiInfo wifiInfo = mWifiManager.getConnectionInfo( );

        return  ( wifiInfo == null ) ? -1000 : wifiInfo.getRssi( );
    }

    /**
     * Finds the current access point in the latest scan rather than the connection info. Returns
     * -1000 for a null BSSID, no permission or no match, so in the roaming test any other access
     * point then wins, since -1000 + 10 = -990.
     */
    private int getUpdatedRSSI( String bssid )
    {
        if ( bssid == null )
        {
            return -1000;
        }

        for ( ScanResult scan : this.getScanResultIfAuthorized( ) )
        {
            if ( scan.BSSID.equals( bssid ) )
            {
                return scan.level;
            }
        }

        return -1000;
    }


    /**
     * Marks a scan as done before branching, so startListeningAnyways can fire even when
     * autoConnect finds nothing.
     */
    private void           onScanResultsAvailable( Context context, Intent intent )
    {
        Log.i( LOG_TAG, "onScanResultsAvailable" );

        mScanHasBeenDone = true;

        Log.i( LOG_TAG, String.format( "onScanResultsAvailable - available Wifis = %d", this.getScanResultIfAuthorized( ).size( ) ) );

        mLogger.log( "Wifi scan complete !" );


        WifiInfo wifiInfo     = mWifiManager.getConnectionInfo( );

        if ( mPlayerStatus.isConnectedToVOGO( ) == true )
        {
            // ------------------------------------------------------------------------------------------------------
            // We are already connected to a VOGO stream. Check if we should roam.........
            // ------------------------------------------------------------------------------------------------------
            if ( ConfigAppUi.withSoftwareRoaming == true )
            {
                // Roaming stays within the current SSID: only its access points are ranked, and
                // the current BSSID's level comes from the same scan.
                int        routerSignal = getUpdatedRSSI( wifiInfo.getBSSID( ) );

                List<String> ssidCurrentConnected = Collections.singletonList( unquoteSSIDIfNecessary( wifiInfo.getSSID( ) ) );

                ScanResult best         = getBestReceptionForSSID( ssidCurrentConnected, this.getScanResultIfAuthorized( ), mLogger );

                // Example with threshold 10: current -75 dB and best -62 dB roams because -62 >=
                // -65; a best of -68 dB does not.
                if ( best != null )
                {
                    // SAME SSID, DIFFERENT BSSID, BETTER SIGNAL
                    if ( best.BSSID.equals( wifiInfo.getBSSID( ) ) == false &&
                            best.level >= routerSignal + ConfigAppUi.roamingThreshold
                            )
                    {
                        String logMessage = String.format( "Roaming to better AP: %d db -> %d dB / New BSSID : %s", routerSignal, best.level, best.BSSID );

                        Log.i( LOG_TAG, logMessage );

                        mLogger.log( logMessage );

                        // Removes every saved configuration whose SSID matches a preferred name,
                        // so the new BSSID-pinned entry is the only one left to enable.
                        removeOldWifi( );
                        addWifi( best.BSSID, best.SSID );
                    }
                }
            }

            // While connected to VOGO, a scan never leads to autoConnect.
            return;
        }

        // ------------------------------------------------------------------------------------------------------
        // We are not currently connected....
        // ------------------------------------------------------------------------------------------------------

        autoConnect( );
    }

    /**
     * Shows at most one dialog while ConfigAppUi.mAskAutoconnect is true; the flag is cleared
     * before showing so later scans cannot stack dialogs. Accept connects, Ignore fires
     * onWifiFound, and the dialog cannot be cancelled, so one of the two always runs.
     */
    private void		askUserToConnect( final ScanResult connection, final boolean bMustDisconnectCurrentFirst ) {

        if( mActivity == null ) {
            return;
        }

        if( connection == null ) {
            return;
        }

        if( connection.SSID == null ) {
            return;
        }

        if( connection.SSID.isEmpty( ) ) {
            return;
        }

        if( ConfigAppUi.mAskAutoconnect == false ) {
            return;
        }

        // Cleared here and not reset in this class, so later calls return early unless another
        // class sets it again.
        ConfigAppUi.mAskAutoconnect = false;
        Log.i(LOG_TAG, "askUserToConnect to " + connection.SSID);

        new AlertDialog.Builder( mActivity )
                .setMessage ( mContext.getResources( ).getString( R.string.WifiAutoConnectionMessage, connection.SSID ) )
                .setPositiveButton( mContext.getResources( ).getString( R.string.AcceptConnection ), new DialogInterface.OnClickListener( )
                {
                    public void onClick( DialogInterface dialog, int which )
                    {
                        autoConnectTo( connection, bMustDisconnectCurrentFirst );
                    }

                } )
                .setNegativeButton( mContext.getResources( ).getString( R.string.ignore ), new DialogInterface.OnClickListener( )
                {
                    public void onClick( DialogInterface dialog, int which )
                    {
                        mHandler.onWifiFound( );
                    }
                } )
                .setCancelable( false )
                .create( )
                .show( );
    }

    public boolean isAutoConnecting( )
    {
        // True only while an attempt is pending and the player has not yet reached VOGO.
        return m_bIsAutoConnecting == true && mPlayerStatus.isConnectedToVOGO( ) == false;
    }

    private void		autoConnectTo( final ScanResult connection, final boolean disconnectCurrent ) {

        // Only one automatic connection attempt runs at a time. The flag stays set until a
        // connectivity change ends the attempt off a preferred SSID (onConnectivityAction);
        // isAutoConnecting() reports false again once connected to VOGO.
        if ( m_bIsAutoConnecting ) {

            return;
        }

        m_bIsAutoConnecting = true;

        // 1 ms when nothing is being dropped; after a disconnect the add waits 1000 ms.
        int delay = 1;

        if(disconnectCurrent == true) {

            Log.i(LOG_TAG, "autoConnectTo: disconnect");
            mWifiManager.disconnect();

            delay = 1000;
        }

        // Timer runs the task on its own thread, so addWifi is called off the caller's thread.
        new Timer( ).schedule( new TimerTask( )
        {
            @Override
            public void run( )
            {

                mLogger.log( String.format( "Autoconnect to SSID %s / BSSID: %s", connection.SSID, connection.BSSID ) );
                Log.i( LOG_TAG, String.format( "autoConnectTo: SSID %s / BSSID: %s", connection.SSID, connection.BSSID ) );

                addWifi( connection.BSSID, connection.SSID );
            }

        }, delay );
    }

    /**
     * Picks the strongest preferred network in the latest scan. If there is none, or it is the
     * network already joined, the player may start via startListeningAnyways; if another network
     * is connected the user is asked; if nothing is connected it joins directly. With no match and
     * no connection nothing happens until a later scan, connectivity change or HTTP answer.
     */
    public void			autoConnect( ) {

        WifiInfo wifiInfo = mWifiManager.getConnectionInfo( );

        Log.i ( LOG_TAG, String.format( "autoConnect - current=%s", ( wifiInfo == null ) ? "" : wifiInfo.getSSID( ) ) );

        boolean connected           = isConnected( );

        ScanResult best = getBestReceptionForSSID( getPreferredSSIDs( ), this.getScanResultIfAuthorized( ), mLogger );

        // When not connected the comparison uses "", so any non-empty best SSID counts as
        // different. The match is case-sensitive against the unquoted current SSID.
        if ( best == null || best.SSID.equals( unquoteSSIDIfNecessary( connected ? wifiInfo.getSSID( ) : null ) ) == true )
        {
            if ( connected == true )
            {
                startListeningAnyways( );
            }
        }
        else if ( connected == true )
        {
            askUserToConnect( best, DISCONNECT_CURRENT );
        }
        else
        {
            this.autoConnectTo( best, DO_NOT_DISCONNECT_CURRENT );
        }
    }

    /**
     * Runs on each connectivity broadcast: a valid BSSID on a preferred SSID starts the player;
     * anything else ends the pending attempt and tries again.
     */
    public void			onConnectivityAction( Context context, Intent intent ) {

        WifiInfo wifiInfo = mWifiManager.getConnectionInfo( );

        Log.i( LOG_TAG, String.format( "onConnectivityAction - BSSID=%s / SSID=%s", wifiInfo.getBSSID( ), wifiInfo.getSSID( ) ) );

        if ( ToolKit.isValidBSSID( wifiInfo.getBSSID( ) ) == true )
        {
            // Preference matching is by substring, so "HALL-2" counts as preferred when "Hall" is
            // listed.
            if ( getWifiPreferenceLevel( unquoteSSIDIfNecessary( wifiInfo.getSSID( ) ) ) != -1 )
            {
                Log.i( LOG_TAG, String.format( "onConnectivityAction - Connected to a preferred SSID: %s - Startup", wifiInfo.getSSID( ) ) );

                mHandler.onWifiFound( ); // < === We are connected to one of the preferred SSID- startup app !
                return;
            }
        }

        // Not on a preferred SSID after the change: a pending attempt did not land, so a new one
        // may start.
        m_bIsAutoConnecting = false;
        autoConnect( );
    }

    /**
     * Returns a rank where earlier list entries score higher, or -1 when no entry is contained in
     * ssid, ignoring case. Example with three preferred names: a match on the first gives 3, on
     * the third gives 1.
     */
    public int			getWifiPreferenceLevel( String ssid )
    {
        int		i       = 0;
        int		level   = -1;

        if ( ssid == null )
        {
            return -1;
        }

        List< String > ssids = getPreferredSSIDs( );

        for ( String ssidIter : ssids )
        {
            if( ssid.toUpperCase( ).contains( ssidIter.toUpperCase( ) ) )
            {
                level = ssids.size( ) - i;
                break;
            }

            i++;
        }

        return level;
    }


    public void removeOldWifi( )
    {
        // Saved SSIDs are quoted, but the substring test in getWifiPreferenceLevel still matches
        // them.
        List< WifiConfiguration > list = mWifiManager.getConfiguredNetworks( );

        for ( WifiConfiguration i : list )
        {
            if ( this.getWifiPreferenceLevel( i.SSID ) != -1 )
            {
                mWifiManager.removeNetwork( i.networkId );
                // Saves after each removal rather than once at the end.
                mWifiManager.saveConfiguration( );
                Log.i( LOG_TAG, "removed one network" );
            }
        }
    }


    /**
     * Builds a configuration with the SSID quoted as WifiConfiguration expects and, when given,
     * the BSSID pinned so one access point is joined. A non-empty password from getSSIDPassword
     * selects WPA/WPA2 PSK, otherwise the network is open. enableNetwork with true disables the
     * other networks so the device moves to this one; if addNetwork returns -1 nothing is enabled
     * and only the log line follows.
     */
    public void addWifi( String bssid, String ssid )
    {
        WifiConfiguration		conf = new WifiConfiguration();

        conf.SSID = String.format( "\"%s\"", ssid );

        if ( bssid != null )
        {
            conf.BSSID = String.format( "%s", bssid );
        }

        String password = getSSIDPassword( ssid );

        if ( password != null && password.length( ) > 0 )
        {
            conf.preSharedKey = "\""+password+"\"";

            conf.allowedProtocols     .set( WifiConfiguration.Protocol.RSN    );
            conf.allowedProtocols     .set( WifiConfiguration.Protocol.WPA    );
            conf.allowedKeyManagement .set( WifiConfiguration.KeyMgmt.WPA_PSK );
            conf.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.TKIP  );
            conf.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.CCMP  );
            conf.allowedGroupCiphers   .set( WifiConfiguration.GroupCipher.WEP40    );
            conf.allowedGroupCiphers   .set( WifiConfiguration.GroupCipher.WEP104   );
            conf.allowedGroupCiphers   .set( WifiConfiguration.GroupCipher.CCMP     );
            conf.allowedGroupCiphers   .set( WifiConfiguration.GroupCipher.TKIP     );
        }
        else
        {
            // open network
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }

        conf.status   = WifiConfiguration.Status.ENABLED;
        conf.priority = -1;
        int netId = mWifiManager.addNetwork( conf );

        if (netId != -1)
        {
            mWifiManager.saveConfiguration( );
            mWifiManager.enableNetwork( netId, true );
        }

        Log.i( LOG_TAG, "addWifi: connecting to ssid :" + conf.SSID );
    }

    /**
     * Built-in names, then the other preferred SSID, then the fetched list, each cut at "//" so
     * only the name remains. This order sets the ranks in getWifiPreferenceLevel. Fetched entries
     * that fail to read are skipped, while null built-in entries are kept as null.
     */
    public List< String >	getPreferredSSIDs( )
    {
        List< String > preferred = new ArrayList< > ( );
        for ( String ssidBuiltIn : ConfigAppUi.m_szPreferedSSIDs )
        {
            preferred.add( ssidBuiltIn != null ? ssidBuiltIn.split( "//" )[ 0 ] : null );
        }
        if ( mOtherPreferredSsid != null && mOtherPreferredSsid.isEmpty( ) == false )
        {
            preferred.add( mOtherPreferredSsid.split( "//" )[ 0 ] );
        }

        if ( mSsidsJSON != null )
        {
            for ( int i = 0; i < mSsidsJSON.length( ); i++ )
            {
                try
                {
                    JSONObject ssidInfosJson  = mSsidsJSON.getJSONObject( i );
                    String     ssidStringApi  = ssidInfosJson.getString( "ssid" );
                    String[]   splitSsid      = ssidStringApi.split( "//" );

                    preferred.add( splitSsid[ 0 ] );
                } catch ( Exception e )
                {

                }
            }
        }

        return preferred;
    }


    /**
     * Gathers the same sources in the same order but keeps the full "ssid//password" entries.
     */
    public String		getSSIDPassword( String ssid )
    {
        List< String > preferred = new ArrayList< > (Arrays.asList( ConfigAppUi.m_szPreferedSSIDs ) );
        if ( mOtherPreferredSsid != null && mOtherPreferredSsid.isEmpty( ) == false )
        {
            preferred.add( mOtherPreferredSsid );
        }

        if ( mSsidsJSON != null && mSsidsJSON.length( ) > 0 )
        {
            for ( int i = 0; i < mSsidsJSON.length( ); i++ )
            {
                try
                {
                    JSONObject ssidInfosJson = mSsidsJSON.getJSONObject( i );
                    preferred.add( ssidInfosJson.getString( "ssid" ) );

                }
                catch ( Exception e )
                {
                }
            }
        }

        String szPassword = null;

        // entries have the form "ssid//password"
        for ( String ssidIter : preferred )
        {
            // Example: "Hall//secret" gives "secret" for "hall"; a plain "Hall" gives null, so
            // addWifi sets up an open network.
            String[] ssidSplited = ssidIter != null ? ssidIter.split( "//" ) : new String[]{ "" };

            // Exact match on the name part, ignoring case. The first matching entry wins, even
            // without a password, in which case null is returned.
            if ( ssidSplited[ 0 ].equalsIgnoreCase( ssid ) )
            {
                if ( ssidSplited.length > 1 )
                {
                    szPassword = ssidSplited[ 1 ];
                }
                break;
            }
        }

        return szPassword;
    }


    /**
     * On API levels above 22, the first call prompts to enable location: on success it scans, on
     * error it stops all further scans and lets the player start if allowed. Later calls scan
     * directly. With no activity on that first call nothing happens and the prompt stays pending
     * for the next call.
     */
    private void		startWifiScan( ) {

        if ( m_bUnableToScanWifi ) {
            return;
        }

        if ( Build.VERSION.SDK_INT > 22 && m_bHasAskedForLocalization == false ) {

            if ( mActivity != null ) {

                m_bHasAskedForLocalization = true;

                ToolKitExtended.promptToEnableLocalization( mActivity, new ToolKitExtended.ConnectionHandler( )
                {
                    @Override
                    public void onOk( )
                    {
                        mWifiManager.startScan( );
                    }

                    @Override
                    public void onError( )
                    {
                        m_bUnableToScanWifi = true;
                        startListeningAnyways( );
                    }
                } );
            }
        }
        else
        {
            mWifiManager.startScan( );
        }
    }

    /**
     * Fires onWifiFound only if a scan has completed, the SSID list request has answered, or
     * scanning is impossible, and no auto-connect is pending.
     */
    private void		startListeningAnyways( )
    {
        boolean startListening = false;
        if ( ( m_bUnableToScanWifi == true || m_bApiVogosportHasAnswered == true || mScanHasBeenDone == true ) && isAutoConnecting( ) == false )
        {
            startListening = true;
        }

        Log.i( LOG_TAG, String.format( "startListeningAnyways ? %b", startListening ) );

        if ( startListening == true )
        {
            mHandler.onWifiFound( );
        }
    }

    /**
     * If already on a valid BSSID whose SSID is listed exactly, or streams have already been
     * received, the player starts at once and neither the scan nor the HTTP request is made.
     * Otherwise it scans, or asks for location permission first, and in both cases requests the
     * SSID list.
     */
    public void			tryAutoStart( )
    {
        mWifiManager.setWifiEnabled( true );

        WifiInfo wifiInfo = mWifiManager.getConnectionInfo( );
        String bssid = wifiInfo.getBSSID( );
        String ssid  = unquoteSSIDIfNecessary( wifiInfo.getSSID( ) );

        // Uses an exact, case-sensitive list lookup, unlike the substring match in
        // getWifiPreferenceLevel.
        if ( ToolKit.isValidBSSID( bssid ) == true && ( getPreferredSSIDs( ).contains( ssid ) || mPlayerStatus.hasReceivedStreams( ) ) )
        {
            mHandler.onWifiFound( );
            return;
        }

        mContext.getApplicationContext( );

        if ( ToolKitExtended.hasPermission( mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION ) )
        {
            mWifiManager.setWifiEnabled( true );
            Log.i("VOGOLive","tryAutoStart: startWifiScan");
            startWifiScan( );
        }
        else
        {
            // The permission request is made 500 ms later on a Timer thread; denial starts the
            // player without scanning.
            new Timer( ).schedule( new TimerTask( )
            {
                @Override
                public void run( )
                {
                    mPlayerStatus.askPermission( new PermissionHandler( )
                    {
                        public void onGranted( )
                        {
                            Log.i( LOG_TAG, "tryAutoStart: startWifiScan" );
                            startWifiScan( );
                        }

                        public void onDenied( )
                        {
                            mHandler.onWifiFound( );
                        }
                    }, android.Manifest.permission.ACCESS_COARSE_LOCATION, PERMISSION_ID_ACCESS_COARSE_LOCATION, mContext.getResources( ).getString( R.string.WifiScanPermissionRationale ), "Wifi Scan Access" );
                }

            }, 500 );
        }

        // get API ssids
        long currentTime = System.currentTimeMillis( );

        // The URL is the configured base, the current time in seconds and a query parameter.
        String urlApi = mContext.getString( R.string.vogo_events_ssids_url ) + currentTime / 1000 + "?api_token=YOUR_API_TOKEN";

        ToolKitExtended.RequestHttp( urlApi, mContext, new ToolKitExtended.StringRequestHandler( )
        {
            public void onResponse( String response )
            {
                // Set before parsing, so even an unreadable answer counts as answered for
                // startListeningAnyways.
                m_bApiVogosportHasAnswered = true;

                try
                {
                    // A response that fails to parse leaves any earlier list in place.
                    mSsidsJSON = new JSONArray( response );

                    Log.i( LOG_TAG, "https://events.sportstream.example/ ssids response !" );
                }
                catch( Exception e )
                {
                    Log.e( LOG_TAG, "https://events.sportstream.example/ ssids error: " + response );
                }

                if( mPlayerStatus.isConnectedToVOGO( ) == false )
                {
                    autoConnect( );
                }
            }

            // Failure also counts as answered and retries autoConnect with the names already
            // known, so the player is not held up by the request.
            public void onError( )
            {
                Log.e( LOG_TAG, "https://events.sportstream.example/ could not complete request" );

                m_bApiVogosportHasAnswered = true;

                if( mPlayerStatus.isConnectedToVOGO( ) == false )
                {
                    autoConnect( );
                }
            }

        } );

    }


    /**
     * Starts RoamingService and registers two receivers: scan results go to
     * onScanResultsAvailable, connectivity changes to onConnectivityAction. Both are unregistered
     * in unregisterWifiServices.
     */
    private void		registerWifiServices( )
    {
        Intent intent = new Intent( mContext, RoamingService.class );

        mContext.startService( intent );

        mRoamingReceiver = new BroadcastReceiver( )
        {
            @Override
            public void onReceive( Context context, Intent intent )
            {
                onScanResultsAvailable( context, intent );
            }
        };

        mContext.registerReceiver( mRoamingReceiver, new IntentFilter( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) );

        mWifiReceiver = new BroadcastReceiver( )
        {
            @Override
            public void onReceive( Context context, Intent intent )
            {
                onConnectivityAction( context, intent );
            }
        };

        mContext.registerReceiver( mWifiReceiver, new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION ) );
    }

    /**
     * Stops RoamingService and unregisters both receivers; the fields keep their references until
     * the next start replaces them.
     */
    private void		unregisterWifiServices( )
    {
        Intent intent = new Intent( mContext, RoamingService.class );

        mContext.stopService( intent );
        if ( mWifiReceiver != null )
        {
            mContext.unregisterReceiver( mWifiReceiver );
        }

        if ( mRoamingReceiver != null )
        {
            mContext.unregisterReceiver( mRoamingReceiver );
        }
    }
}

/*
 * Adapts the shared billing wrapper interface to China Unicom's Unipay SDK, reached through
 * Utils.getInstances(). Initialization passes the Activity and a packaged type from Settings to
 * initSDK; billing resolves an index to a BillingPoint from the map given to setBillingPoints and
 * pays with its biller id and the pay callback's Unipay listener. Exit paths show the shared
 * StaticHelper confirm dialog, since the showExitScreen setting only adds a log line here, and
 * exitApp throws. Pause, resume, login and Unity methods are no-ops.
 */
package com.talrator.billing;

import android.app.Activity;
import android.content.Context;

import com.talrator.common.Consts;
import com.talrator.common.Log;
import com.talrator.common.Settings;
import com.talrator.exceptions.NotInChinaBillingSDKException;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;

public class BillingWrapperChinaUnipay implements IBillingWrapper
{
    /**
     * Empty until setBillingPoints runs, so doBilling before that reports every index as a
     * failure.
     */
    private HashMap<String, BillingPoint> billingPoints = new HashMap<String, BillingPoint>();
    
    
    
    @Override
    public void setBillingPoints( HashMap<String, BillingPoint> billingPoints )
    {
        this.billingPoints = billingPoints;
    }
    
    
    @Override
    public void initializeApp( Activity activity )
    {
        // Reads the packaged type from Settings and hands over to the two-argument form.
        initializeApp( activity, Settings.Instance.getUnicomPackagedType() );
    }
    
    
    public void initializeApp( Activity activity, int packagedType )
    {
        Log.i( "MySDK Billing Java", "Going to initialize China Unicom Unipay Billing SDK with method call 'Utils.getInstances().initSDK(activity, " + packagedType + ");'" );
        // initSDK receives the packaged type unchanged, whether it came from the caller or from
        // Settings.
        Utils.getInstances().initSDK( activity, packagedType );
    }
    
    @Override
    public void initializeApp( Activity currentActivity, String currentAppId, String currentAppKey, String currentChannelId ) throws NotInChinaBillingSDKException
    {
        // App id, key and channel id are ignored; only the Activity and the configured packaged
        // type reach the SDK.
        initializeApp( currentActivity );
    }
    
    
    @Override
    public void onPause( Context currentContext )
    {
    }
    
    
    @Override
    public void onResume( Context currentContext )
    {
    }
    
    @Override
    public void doBilling( Context currentContext, String currentBillingIndex, ChinaBillingPayCallback unihubPayCallback )
    {
        BillingPoint billingPoint = this.billingPoints.get( currentBillingIndex );
        
        // A missing point is reported through the callback's launchResultReceived as
        // BILLING_RESULT_FAILED, with the message as desc.
        if( billingPoint == null )
        {
            String errMsg = "Billing Point '" + currentBillingIndex + "' is null. Please check Billing Point definitions.";
            Log.e( "MySDK Billing Java", errMsg );
            BillingResult billingResult = new BillingResult();
            billingResult.setBillingIndex( currentBillingIndex );
            billingResult.setResultCode( BillingResult.BILLING_RESULT_FAILED );
            billingResult.setDesc( errMsg );
            unihubPayCallback.launchResultReceived( billingResult );
        }
        else
        {
            // Unipay pays by biller id alone, using the listener the pay callback builds for this
            // index.
            Utils.getInstances().pay( currentContext, billingPoint.getBillerId(), unihubPayCallback.getChinaUnipayCallback( currentBillingIndex ) );
        }
    }
    
    
    @Override
    public void doBilling( Context currentContext, boolean isSmsEnabled, boolean isSmsPromptEnabled, String currentBillingIndex, ChinaBillingPayCallback unihubPayCallback )
    {
        // The SMS flags have no Unipay counterpart and are dropped.
        doBilling( currentContext, currentBillingIndex, unihubPayCallback );
    }
    
    
    
    @Override
    public void doBillingUnity( Context currentContext, String unityPayCode, String unityGameId, String unityCpparam, String unityCommand )
    {
    }
    
    
    @Override
    public void doBillingUnity( Context currentContext, String unityGameId, String unityCpparam, String unityMobileId, String unityPayCode, String unityNotifyUrl, int unityPayType, String unityOrderId, String unityCommand )
    {
    }
    
    
    @Override
    public void setLoginListener( Context currentContext, IChinaBillingLoginCallback currentLoginListener ) throws NotInChinaBillingSDKException
    {
    }
    
    
    
    @Override
    public void exitApp() throws NotInChinaBillingSDKException
    {
        throw new NotInChinaBillingSDKException( "Unipay does not support exitApp(). Use 'exit (Context context, IChinaBillingExitCallBack callback)'." );
    }
    
    
    @Override
    public void exit( Context currentContext )
    {
        Log.w( "MySDK Billing Java", "Unipay doesn't support 'exit(Context context)'. Going to call 'exit (Context context, TalraTorExitCallback callback)' with a callback that exits app with no quarantee to destroy all Activities (System.exit(1);) on confirm." );
        // Substitutes a callback whose confirm ends the process with status 1 and whose cancel
        // does nothing, then shows the dialog through the TalraTorExitCallback overload.
        exit( currentContext,
                new TalraTorExitCallback( new ITalraTorExitCallbackListener()
                {
                    
                    @Override
                    public void onConfirmExit()
                    {
                        System.exit( 1 );
                    }
                    
                    
                    @Override
                    public void onCancelExit()
                    {
                    }
                } ) );
    }
    
    
    @Override
    public void exit( Context currentContext, IChinaBillingExitCallBack chinaExitListener )
    {
        // The setting changes nothing but the log; the dialog below runs in both cases.
        if( Settings.Instance.showExitScreen() )
        {
            Log.i( "MySDK Billing Java", "Per application settings, should show operator exit screen here. Unipay does not have operator exit screen." );
        }

        try
        {
            // Requires an Activity; another Context makes the cast throw, which is caught and
            // logged, so no dialog appears and the listener is never handed over.
            StaticHelper.showMySDKExitConfirmDialog(
                    (Activity) currentContext, chinaExitListener );
        }
        catch( Exception ex )
        {
            Log.w( "MySDK Billing Java", "Unable to launch confirm exit dialog. Please make sure parameter 'context' is current Activity." );
            ex.printStackTrace();
        }
    }
    
    
    
    @Override
    public void exit( Context currentContext, TalraTorExitCallback unihubExitListener )
    {
        if( Settings.Instance.showExitScreen() )
        {
            Log.i( "MySDK Billing Java", "Per application settings, should show operator exit screen here. Unipay does not have operator exit screen." );
        }
        
        try
        {
            // Shows the dialog with the app-level listener returned by getTalraTorCallback.
            StaticHelper.showMySDKExitConfirmDialog(
                    (Activity) currentContext, unihubExitListener.getTalraTorCallback() );
        }
        catch( Exception ex )
        {
            Log.w( "MySDK Billing Java", "Unable to launch confirm exit dialog. Please make sure parameter 'context' is current Activity." );
            ex.printStackTrace();
        }
    }
    
    
    @Override
    public void exitUnity( Context currentContext )
            throws NotInChinaBillingSDKException
    {
    }
    
    
    @Override
    public void exitUnity( Context currentContext, String currentGameId, String currentCpparam )
            throws NotInChinaBillingSDKException
    {
    }
    
    
    /**
     * Always MUSIC_IGNORE; neither Settings nor the SDK is consulted.
     */
    @Override
    public int isMusicEnabled()
    {
        // operation not supported
        return Consts.MUSIC_IGNORE;
    }
    
    
    @Override
    public void viewMoreGames( Context currentContext )
    {
        viewMoreGames( currentContext, Consts.GameStore.Unicom );
    }
    
    @Override
    public void viewMoreGames( Context currentContext, Consts.GameStore gameStore )
    {
        // Only the Unicom store opens the SDK's more-games page; other stores are logged and
        // skipped.
        if( Consts.GameStore.Unicom.equals( gameStore ) )
        {
            Utils.getInstances().MoreGame( currentContext );
        }
        else
        {
            Log.w( "MySDK Billing Java", "Only Unicom games allowed in Unipay method 'viewMoreGames'" );
        }
    }
    
    
    @Override
    public void retryBilling( Context currentContext, String currentBillingIndex, ChinaBillingPayCallback callback ) throws NotInChinaBillingSDKException
    {
        // A retry is a new doBilling for the index, so a missing point again reaches the callback
        // as a failure.
        doBilling( currentContext, currentBillingIndex, callback );
    }
    
    
    
    @Override
    public void retryBilling( Context currentContext, boolean isSmsEnabled, boolean isSmsPromptEnabled, String currentBillingIndex, ChinaBillingPayCallback unihubPayCallback )
            throws NotInChinaBillingSDKException
    {
        // The SMS flags are dropped, as in the five-argument doBilling.
        doBilling( currentContext, currentBillingIndex, unihubPayCallback );
        
    }
    
}

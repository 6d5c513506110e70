/*
 * Adapts the shared billing wrapper interface to the China Mobile game SDK (GameInterface and
 * GamePayUnity). A caller hands in a map from billing index to BillingPoint and initializes the
 * SDK with an Activity; payment calls then resolve the index to the point's biller id and pass it
 * with an SDK listener taken from the ChinaBillingPayCallback. Exit calls choose between the SDK's
 * exit handling and the shared StaticHelper confirm dialog according to
 * Settings.Instance.showExitScreen(). Pause, resume and the Unity billing overloads do nothing
 * here.
 */
package com.talrator.billing;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.api.GamePayUnity;

import com.talrator.common.Consts;
import com.talrator.common.Log;
import com.talrator.common.Settings;
import com.talrator.exceptions.NotInChinaBillingSDKException;

import java.util.HashMap;

class BillingWrapperCMCC implements IBillingWrapper
{
    /**
     * Empty until setBillingPoints runs, so any billing call before then finds no point and takes
     * the failure path.
     */
    private HashMap<String, BillingPoint> billingPoints = new HashMap<String, BillingPoint>();
    
    
    public BillingWrapperCMCC()
    {
        super();
    }
    
    
    @Override
    public void setBillingPoints( HashMap<String, BillingPoint> billingPoints )
    {
        // Keeps the caller's map itself rather than a copy, so later changes to that map are seen
        // by lookups.
        this.billingPoints = billingPoints;
    }
    
    
    @Override
    public void initializeApp( Activity cmccInitializeContext )
    {
        Log.i( "MySDK Billing Java", "Starting to initialize CMCC SDK." );
        // Failures here are logged and passed to ExceptionHandler instead of being thrown to the
        // caller.
        try
        {
            GameInterface.initializeApp( cmccInitializeContext );
            Log.i( "MySDK Billing Java", "CMCC SDK initialized" );
        }
        catch( Exception initErr )
        {
            Log.w( "MySDK Billing Java", "CMCC SDK initialization failed." );
            com.talrator.billing.ExceptionHandler.HandleException( BillingWrapperCMCC.class.getName(), "initializeApp", initErr, true );
        }
    }
    
    
    @Override
    public void initializeApp( Activity cmccInitializeContext, String currentAppId, String currentAppKey, String currentChannelId ) throws NotInChinaBillingSDKException
    {
        // Unlike the one-argument overload, any exception from the SDK reaches the caller.
        GameInterface.initializeApp( cmccInitializeContext, currentAppId, currentAppKey, currentChannelId );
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
        // Defaults both SMS flags to true.
        doBilling( currentContext, true, true, currentBillingIndex, unihubPayCallback );
    }
    
    
    @Override
    public void doBilling( Context currentContext, boolean isSmsEnabled, boolean isSmsPromptEnabled, String currentBillingIndex, ChinaBillingPayCallback unihubPayCallback )
    {
        BillingPoint billingPoint = this.billingPoints.get( currentBillingIndex );
        // An unknown index is reported through the same pay callback, as a BillingResult with
        // BILLING_RESULT_FAILED and the message as desc, so callers handle it like any failed
        // payment.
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
            // Passes the point's biller id, null for the next SDK argument, and an SDK listener
            // that the pay callback builds for this billing index.
            GameInterface.doBilling( currentContext, isSmsEnabled, isSmsPromptEnabled, billingPoint.getBillerId(), null, unihubPayCallback.getChinaMobileCallback( currentBillingIndex ) );
        }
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
        // Delegates to the SDK with the China Mobile listener that the login callback wraps.
        GameInterface.setLoginListener( currentContext, currentLoginListener.getChinaMobileLoginListener() );
    }
    
    
    
    @Override
    public void exitApp() throws NotInChinaBillingSDKException
    {
        GameInterface.exitApp();
    }
    
    
    @Override
    public void exit( Context currentContext )
    {
        // With the exit screen setting on, the SDK shows its own exit UI; otherwise the app is
        // ended at once through GameInterface.exitApp with no prompt.
        if( Settings.Instance.showExitScreen() )
            GameInterface.exit( currentContext );
        else
            GameInterface.exitApp();
    }
    
    
    @Override
    public void exit( Context currentContext, IChinaBillingExitCallBack currentExitListener )
    {
        if( Settings.Instance.showExitScreen() )
        {
            GameInterface.exit( currentContext, currentExitListener );
        }
        else
        {
            try
            {
                // The cast needs an Activity; any other Context throws ClassCastException, which
                // is caught and logged, so no dialog appears.
                StaticHelper.showMySDKExitConfirmDialog(
                        (Activity) currentContext, currentExitListener );
            }
            catch( Exception ex )
            {
                Log.w( "MySDK Billing Java", "Unable to launch confirm exit dialog. Please make sure parameter 'context' is current Activity." );
                ex.printStackTrace();
            }
        }
    }
    
    
    @Override
    public void exit( Context currentContext, TalraTorExitCallback unihubExitListener )
    {
        if( Settings.Instance.showExitScreen() )
        {
            Log.i( "MySDK Billing Java", "Per application settings, should show operator exit screen here. Unipay does not have operator exit screen." );
            // Hands the SDK the China Mobile form of the wrapped exit callback.
            GameInterface.exit( currentContext, unihubExitListener.getChinaMobileCallback() );
        }
        else
        {
            try
            {
                // The shared dialog gets the app-level listener returned by getTalraTorCallback
                // instead.
                StaticHelper.showMySDKExitConfirmDialog(
                        (Activity) currentContext, unihubExitListener.getTalraTorCallback() );
            }
            catch( Exception ex )
            {
                Log.w( "MySDK Billing Java", "Unable to launch confirm exit dialog. Please make sure parameter 'context' is current Activity." );
                ex.printStackTrace();
            }
        }
    }
    
    
    @Override
    public void exitUnity( Context currentContext )
            throws NotInChinaBillingSDKException
    {
        GamePayUnity.exit( currentContext );
    }
    
    
    @Override
    public void exitUnity( Context currentContext, String currentGameId, String currentCpparam )
            throws NotInChinaBillingSDKException
    {
        GamePayUnity.exit( currentContext, currentGameId, currentCpparam );
    }
    
    
    @Override
    public void retryBilling( Context currentContext, String currentBillingIndex, ChinaBillingPayCallback unihubPayCallback ) throws NotInChinaBillingSDKException
    {
        retryBilling( currentContext, true, true, currentBillingIndex, unihubPayCallback );
    }
    
    
    
    @Override
    public void retryBilling( Context currentContext, boolean isSmsEnabled, boolean isSmsPromptEnabled, String currentBillingIndex, ChinaBillingPayCallback unihubPayCallback )
            throws NotInChinaBillingSDKException
    {
        
        BillingPoint billingPoint = this.billingPoints.get( currentBillingIndex );
        // Unlike doBilling, a missing point here is only logged; the pay callback receives no
        // result.
        if( billingPoint == null )
        {
            String errMsg = "Billing Point '" + currentBillingIndex + "' is null. Please check Billing Point definitions.";
            Log.e( "MySDK Billing Java", errMsg );
        }
        else
        {
            GameInterface.retryBilling( currentContext, isSmsEnabled, isSmsPromptEnabled, billingPoint.getBillerId(), null, unihubPayCallback.getChinaMobileCallback( currentBillingIndex ) );
        }
    }
    
    
    @Override
    public int isMusicEnabled()
    {
        // The SDK flag is read first but matters only when the opening screen setting is on; e.g.
        // showOpeningScreen false gives MUSIC_IGNORE even if the SDK reports music on.
        boolean isMusicOn = GameInterface.isMusicEnabled();
        
        if( !Settings.Instance.showOpeningScreen() )
            return Consts.MUSIC_IGNORE;
        else if( !isMusicOn )
            return Consts.MUSIC_DISABLE;
        else
            return Consts.MUSIC_ENABLE;
    }
    
    
    @Override
    public void viewMoreGames( Context currentContext )
    {
        viewMoreGames( currentContext, Consts.GameStore.CMCC );
    }
    
    
    @Override
    public void viewMoreGames( Context currentContext, Consts.GameStore gameStore )
    {
        // Only the CMCC store is served; any other store value is logged and ignored.
        switch( gameStore )
        {
            case CMCC:
                GameInterface.viewMoreGames( currentContext );
                break;
            default:
                Log.w( "MySDK Billing Java", "Calling viewMoreGames with unsupported Game Store " + gameStore.toString() );
                break;
        }
    }
}

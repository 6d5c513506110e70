/*
 * Adapts the shared billing wrapper interface to China Telecom's payment SDK (EgamePay), its
 * analytics agent (EgameAgent) and its exit tool (CheckTool). Billing looks up the BillingPoint
 * for an index in the map set by setBillingPoints and sends its biller id and description to
 * EgamePay.pay with the pay callback's Telecom listener. Exit paths end either in CheckTool's exit
 * screen or in the shared StaticHelper dialog, chosen by Settings.Instance.showExitScreen();
 * exitApp throws, and the Unity and login methods do nothing.
 */
package com.talrator.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;

import com.talrator.common.Consts;
import com.talrator.common.Log;
import com.talrator.common.Settings;
import com.talrator.exceptions.NotInChinaBillingSDKException;

import java.util.HashMap;

public class BillingWrapperChinaTelecom implements IBillingWrapper
{
    /**
     * Empty until setBillingPoints runs; a lookup that returns null makes doBilling report
     * failure.
     */
    private HashMap<String, BillingPoint> billingPoints = new HashMap<String, BillingPoint>();
    
    
    public BillingWrapperChinaTelecom()
    {
    }
    
    
    
    @Override
    public void setBillingPoints( HashMap<String, BillingPoint> billingPoints )
    {
        // Stores the caller's map itself, so entries added to it later are found by doBilling.
        this.billingPoints = billingPoints;
    }
    
    
    @Override
    public void initializeApp( Activity currentActivity )
    {
        Log.i( "MySDK Billing Java", "Initializing China Telecom Billing" );
        EgamePay.init( currentActivity );
    }
    
    
    @Override
    public void initializeApp( Activity currentActivity, String currentAppId, String currentAppKey, String currentChannelId ) throws NotInChinaBillingSDKException
    {
        // Ignores the app id, key and channel id; Telecom initialization takes only the Activity.
        initializeApp( currentActivity );
    }
    
    
    @Override
    public void onPause( Context currentContext )
    {
        // Forwards the pause to the Telecom analytics agent, as onResume forwards the resume.
        EgameAgent.onPause( currentContext );
    }
    
    
    @Override
    public void onResume( Context currentContext )
    {
        EgameAgent.onResume( currentContext );
    }
    
    
    @Override
    public void doBilling( Context currentContext, String currentBillingIndex, ChinaBillingPayCallback chinaTelecomBillingPayCallback )
    {
        BillingPoint billingPoint = this.billingPoints.get( currentBillingIndex );
        // A missing point yields a BillingResult with BILLING_RESULT_FAILED and the message as
        // desc, delivered through the pay callback's launchResultReceived.
        if( billingPoint == null )
        {
            String errMsg = "Billing Point '" + currentBillingIndex + "' is null. Please check Billing Point definitions.";
            Log.e( "MySDK Billing Java", errMsg );
            BillingResult billingResult = new BillingResult();
            billingResult.setBillingIndex( currentBillingIndex );
            billingResult.setResultCode( BillingResult.BILLING_RESULT_FAILED );
            billingResult.setDesc( errMsg );
            chinaTelecomBillingPayCallback.launchResultReceived( billingResult );
        }
        else
        {
            // EgamePay takes its order as a string map: toolsAlias carries the biller id and
            // toolsDesc the point's description.
            HashMap<String, String> telecomPayParam = new HashMap<String, String>();
            telecomPayParam.put( "toolsAlias", billingPoint.getBillerId() );
            telecomPayParam.put( "toolsDesc", billingPoint.getDescription() );
            Log.i( "MySDK Billing Java", "Calling Telecom billing with id " + billingPoint.getBillerId() + " and description " + billingPoint.getDescription() );
            EgamePay.pay( currentContext, telecomPayParam, chinaTelecomBillingPayCallback.getTelecomCallback( currentBillingIndex ) );
        }
    }
    
    
    @Override
    public void doBilling( Context currentContext, boolean isSmsEnabled, boolean isSmsPromptEnabled, String currentBillingIndex, ChinaBillingPayCallback chinaTelecomBillingPayCallback )
    {
        // The SMS flags have no Telecom counterpart and are dropped.
        doBilling( currentContext, currentBillingIndex, chinaTelecomBillingPayCallback );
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
    public void exit( Context currentContext )
    {
        Log.w( "MySDK Billing Java",
                "Telecom doesn't support 'exit(Context context)'. Going to call " +
                        "'exit (Context context, TalraTorExitCallback callback)' with a callback that " +
                        "exits app with no quarantee to destroy all Activities (System.exit(1);) on confirm." );
        // Routes to the TalraTorExitCallback overload with a callback whose confirm ends the
        // process with status 1 and whose cancel does nothing.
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
    public void exit( Context currentContext,
            final IChinaBillingExitCallBack chinaMobileExitListener )
    {
        // With the exit screen setting on, the caller's listener is not used: a substitute
        // callback that ends the process on confirm goes to the TalraTorExitCallback overload, and
        // from there to CheckTool.
        if( Settings.Instance.showExitScreen() )
        {
            Log.e( "MySDK Billing Java", "Telecom doesn't support exit(Context context, IChinaBillingExitCallBack callback). Please use exit(Context context, TalraTorExitCallback callback)" );
            Log.w( "MySDK Billing Java", "Going to create dummy TalraTorExitCallback and call exit(Context context, TalraTorExitCallback callback)." );
            exit( currentContext, new TalraTorExitCallback( new ITalraTorExitCallbackListener()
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
        else
        {
            try
            {
                // Needs an Activity; a plain Context makes the cast throw, which is caught and
                // logged, so no dialog is shown.
                StaticHelper.showMySDKExitConfirmDialog(
                        (Activity) currentContext, chinaMobileExitListener );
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
            // CheckTool shows the Telecom exit screen and reports through the Telecom form of the
            // wrapped callback.
            CheckTool.exit( currentContext, unihubExitListener.getTelecomExitCallback() );
        }
        else
        {
            try
            {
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
    public void viewMoreGames( Context currentContext )
    {
        viewMoreGames( currentContext, Consts.GameStore.Telecom );
    }
    
    
    @Override
    public void viewMoreGames( Context currentContext, Consts.GameStore gameStore )
    {
        // Any store other than Telecom does nothing and is not logged.
        if( Consts.GameStore.Telecom.equals( gameStore ) )
        {
            // Opens a web page through an ACTION_VIEW intent, so whatever app handles http links
            // shows it.
            currentContext.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://www.play.cn" ) ) );
        }
    }
    
    
    @Override
    public void exitApp() throws NotInChinaBillingSDKException
    {
        // Throws on every call, so callers that may run on Telecom must use an exit overload
        // instead.
        throw new NotInChinaBillingSDKException( "Telecom does not support exitApp(). Use 'exit (Context context, IChinaBillingExitCallBack callback)'." );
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
     * Always MUSIC_IGNORE here, whatever Settings holds, unlike the CMCC wrapper.
     */
    @Override
    public int isMusicEnabled()
    {
        // operation not supported
        return Consts.MUSIC_IGNORE;
    }
    
    
    @Override
    public void retryBilling( Context currentContext, String currentBillingIndex, ChinaBillingPayCallback callback ) throws NotInChinaBillingSDKException
    {
        // A retry is simply a fresh doBilling for the same index, so a missing point is again
        // reported to the callback as a failure.
        doBilling( currentContext, currentBillingIndex, callback );
        
    }
    
    
    
    @Override
    public void retryBilling( Context currentContext, boolean isSmsEnabled, boolean isSmsPromptEnabled, String currentBillingIndex, ChinaBillingPayCallback unihubPayCallback )
            throws NotInChinaBillingSDKException
    {
        // The SMS flags are dropped here too, as in the five-argument doBilling.
        doBilling( currentContext, currentBillingIndex, unihubPayCallback );
    }
    
}

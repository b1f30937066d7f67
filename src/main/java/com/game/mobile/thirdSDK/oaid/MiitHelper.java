/*
 * Requests the device's advertising identifiers through the miitmdid SDK and passes them to a
 * callback supplied by the caller as one JSON string. getDeviceIds starts the SDK and registers
 * this object as its listener. The SDK then calls OnSupport, which reads the ids, builds the JSON,
 * releases the supplier and notifies the callback.
 */
package com.game.mobile.thirdSDK.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

import org.json.JSONException;
import org.json.JSONObject;

public class MiitHelper implements IIdentifierListener {

    private AppIdsUpdater _listener;

    public MiitHelper( AppIdsUpdater listener )
    {
        _listener = listener;
    }


    private int CallFromReflect(Context cxt){
        // Returns the SDK's init result code, which getDeviceIds only logs.
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context cxt){
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(cxt, this);
    }

    /**
     * The ids are not returned here; they reach the caller only through OnSupport.
     */
    public void getDeviceIds(Context cxt) {
        int nres = CallFromReflect(cxt);
        Log.i(getClass().getSimpleName(), "return value: " + String.valueOf(nres));
        //日志打印
    }

    public interface AppIdsUpdater {
        void OnIdsAvailable( String ids );
    }

    //supplier  是对应设备厂商的 oaid 提供者
    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // With no supplier, the callback is never invoked.
        if( supplier == null )
        {
            return;
        }
        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        String aaid = supplier.getAAID();

        // The keys are support, OAID, VAID and AAID. If a put fails, the error is printed and the
        // remaining keys are skipped, so the callback can get a partial object.
        JSONObject idJson = new JSONObject();
        try {
            idJson.put("support", isSupport );
            idJson.put("OAID", oaid );
            idJson.put("VAID", vaid );
            idJson.put("AAID", aaid );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The ids have already been copied into the JSON, so the supplier can be released before
        // the callback runs.
        supplier.shutDown();	//释放资源

        if( _listener != null )
            _listener.OnIdsAvailable( idJson.toString() );
    }

}

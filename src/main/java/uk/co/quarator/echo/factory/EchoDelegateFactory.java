package uk.co.quarator.echo.factory;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.interfaces.Delegate;

/**
 * Makes the delegates an EchoClient hands its calls to, from the Echo config.
 */
public interface EchoDelegateFactory {
    List<Delegate> getDelegates(String appName, ApplicationType appType, String appVersion, Context androidContext,
                                EchoDeviceDataProvider context, HashMap<String, String> echoConfig);
}

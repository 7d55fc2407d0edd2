// Stand-in for comScore's 3.x Core (the SDK is not served). No caller uses its members.
package com.comscore.analytics;

public class Core {
}

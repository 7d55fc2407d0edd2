package uk.co.quarator.iDAuth;

public final class R {

    public static final class attr {
        public static int redirectUri = 2130771968;
    }

    public static final class mipmap {
        public static int ic_launcher = 2130837504;
    }

    public static final class string {
        public static int app_name = 2130903040;
    }

    public static final class styleable {
        public static final int[] AuthorizationClientView = new int[] { 2130771968 };

        public static int AuthorizationClientView_redirectUri = 0;
    }
}

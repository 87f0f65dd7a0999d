package tp.xmaihh.serialport;

/**
 * 全局资源类
 */
public final class R {
    private R() {
        //private constructor
    }

    public static final class string {
        private string() {
            //private constructor
        }

        public static final int app_name = 2131623976;

    }
}

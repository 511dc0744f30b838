package org.syratec.tools;

public final class R {
    public static final class layout {
        public static final int filechooser=2130903041;
        public static final int filechooser_view_item=2130903042;
    }
    public static final class string {
        public static final int text_path=2130968576;
        public static final int button_select=2130968577;
        public static final int folder=2130968578;
        public static final int filesize=2130968579;
        public static final int parent_directory=2130968580;
        public static final int menu_createdir=2130968581;
    }
    public static final class id {
        public static final int textCurrentPath=2131165189;
        public static final int listFiles=2131165191;
        public static final int textDescription=2131165190;
        public static final int layoutActionButtons=2131165192;
        public static final int buttonSelect=2131165193;
        public static final int itemCreateDir=2131165213;
        public static final int TextView01=2131165194;
        public static final int TextView02=2131165195;
    }
    public static final class menu {
        public static final int filechooser_menu=2131099648;
    }
}

package org.syratec.RayTracer;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int spinner_size_array=0x7f050000;
        public static final int spinner_time_array=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int result=0x7f020001;
        public static final int result_mt=0x7f020002;
        public static final int saved_result=0x7f020003;
        public static final int saved_result_mt=0x7f020004;
        public static final int your_result=0x7f020005;
        public static final int your_result_mt=0x7f020006;
    }
    public static final class id {
        public static final int TextView01=0x7f07000a;
        public static final int TextView02=0x7f07000b;
        public static final int buttonCompareIt=0x7f07001c;
        public static final int buttonRenderIt=0x7f07001b;
        public static final int buttonSaveResult=0x7f070004;
        public static final int buttonSelect=0x7f070009;
        public static final int checkBoxMT=0x7f070014;
        public static final int imageType=0x7f07000d;
        public static final int itemAbout=0x7f070025;
        public static final int itemCreateDir=0x7f07001d;
        public static final int itemExport=0x7f07001f;
        public static final int itemExportSD=0x7f070020;
        public static final int itemFilter=0x7f07001e;
        public static final int itemHistoric=0x7f070024;
        public static final int itemImport=0x7f070021;
        public static final int itemImportSD=0x7f070022;
        public static final int itemShortDesc=0x7f070023;
        public static final int layoutActionButtons=0x7f070008;
        public static final int layoutButtonBar=0x7f070003;
        public static final int layoutItem=0x7f07000c;
        public static final int layoutPreview=0x7f07001a;
        public static final int layoutResult=0x7f070015;
        public static final int listFiles=0x7f070007;
        public static final int listResults=0x7f070002;
        public static final int spinnerRenderSize=0x7f070013;
        public static final int spinnerRenderTime=0x7f070012;
        public static final int textAndroid=0x7f07000f;
        public static final int textAveragePerformance=0x7f070017;
        public static final int textCurrentPath=0x7f070005;
        public static final int textDescription=0x7f070006;
        public static final int textDevice=0x7f070011;
        public static final int textLaunchedRays=0x7f070019;
        public static final int textModel=0x7f07000e;
        public static final int textModelDescription=0x7f070010;
        public static final int textPerformance=0x7f070016;
        public static final int textRPS=0x7f070001;
        public static final int textRenderTime=0x7f070018;
        public static final int textResult=0x7f070000;
    }
    public static final class layout {
        public static final int compare=0x7f030000;
        public static final int filechooser=0x7f030001;
        public static final int filechooser_view_item=0x7f030002;
        public static final int listview_item_compareresult=0x7f030003;
        public static final int listview_item_compareresult_short=0x7f030004;
        public static final int main=0x7f030005;
    }
    public static final class menu {
        public static final int filechooser_menu=0x7f060000;
        public static final int menu_compare=0x7f060001;
        public static final int menu_main=0x7f060002;
    }
    public static final class string {
        public static final int app_name=0x7f040006;
        public static final int button_compareit=0x7f040014;
        public static final int button_render=0x7f040008;
        public static final int button_saveresult=0x7f040015;
        public static final int button_select=0x7f040001;
        public static final int checkbox_mt=0x7f04003a;
        public static final int desc_iconview=0x7f040036;
        public static final int dlg_about_part1_html=0x7f04002e;
        public static final int dlg_about_part2_html=0x7f04002f;
        public static final int dlg_add_text_html=0x7f040022;
        public static final int dlg_add_title=0x7f040021;
        public static final int dlg_button_add=0x7f04001f;
        public static final int dlg_button_close=0x7f04001e;
        public static final int dlg_button_delete=0x7f040020;
        public static final int dlg_export_text_error=0x7f040027;
        public static final int dlg_export_text_html=0x7f040026;
        public static final int dlg_export_title=0x7f040025;
        public static final int dlg_import_text_error=0x7f04002a;
        public static final int dlg_import_text_error_filenotexist=0x7f04002b;
        public static final int dlg_import_text_html=0x7f040029;
        public static final int dlg_import_title=0x7f040028;
        public static final int dlg_official_title=0x7f040024;
        public static final int dlg_saved_title=0x7f040023;
        public static final int dlg_showabout=0x7f04002d;
        public static final int dlg_showhistory=0x7f040007;
        public static final int filesize=0x7f040003;
        public static final int folder=0x7f040002;
        public static final int item_about=0x7f04002c;
        public static final int item_export=0x7f040017;
        public static final int item_export_sd=0x7f040018;
        public static final int item_filter=0x7f040016;
        public static final int item_import=0x7f040019;
        public static final int item_import_sd=0x7f04001a;
        public static final int menu_createdir=0x7f040005;
        public static final int menu_item_historic=0x7f040012;
        public static final int menu_item_shortdesc=0x7f040030;
        public static final int no_result_run_benchmark=0x7f04001d;
        public static final int parent_directory=0x7f040004;
        public static final int spinner_size_prompt=0x7f040010;
        public static final int spinner_time_prompt=0x7f040011;
        public static final int text_android=0x7f040031;
        public static final int text_android_version_sample=0x7f040034;
        public static final int text_averageperformance=0x7f040039;
        public static final int text_launchedrays=0x7f04000e;
        public static final int text_model=0x7f040037;
        public static final int text_model_default=0x7f040038;
        public static final int text_model_description_sample=0x7f040033;
        public static final int text_model_sample=0x7f040032;
        public static final int text_path=0x7f040000;
        public static final int text_performance=0x7f04000f;
        public static final int text_rendering=0x7f04000a;
        public static final int text_rendertime=0x7f04000d;
        public static final int text_rendertime_desc=0x7f040009;
        public static final int text_rps_sample=0x7f040035;
        public static final int text_size=0x7f04000c;
        public static final int text_wait=0x7f04000b;
        public static final int window_compare=0x7f040013;
        public static final int your_best_result_is=0x7f04001c;
        public static final int your_result_is=0x7f04001b;
    }
}

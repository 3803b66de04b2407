package com.example.oilreminder;

public final class R {
    private R() {}
    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;
        private mipmap() {}
    }
    public static final class layout {
        public static int activity_about_us = 2131427356;
        public static int activity_activation = 2131427357;
        public static int activity_customer_list = 2131427358;
        public static int activity_main = 2131427359;
        public static int activity_message = 2131427360;
        public static int item_customer = 2131427379;
        private layout() {}
    }
    public static final class color {
        public static int black = 2131034145;
        public static int ic_launcher_background = 2131034208;
        public static int purple_200 = 2131034870;
        public static int purple_500 = 2131034871;
        public static int purple_700 = 2131034872;
        public static int teal_200 = 2131034885;
        public static int teal_700 = 2131034886;
        public static int white = 2131034889;
        private color() {}
    }
    public static final class string {
        public static int app_name = 2131689500;
        private string() {}
    }
    public static final class id {
        public static int btnAboutUs = 2131230818;
        public static int btnActivate = 2131230819;
        public static int btnAddNew = 2131230820;
        public static int btnAttach = 2131230821;
        public static int btnBack = 2131230822;
        public static int btnDelete = 2131230823;
        public static int btnDeleteAll = 2131230824;
        public static int btnImport = 2131230825;
        public static int btnListCustomers = 2131230826;
        public static int btnReport = 2131230827;
        public static int btnSave = 2131230828;
        public static int btnYourMessage = 2131230829;
        public static int checkAirFilter = 2131230843;
        public static int checkCabinFilter = 2131230844;
        public static int checkClutchOil = 2131230845;
        public static int checkFuelFilter = 2131230846;
        public static int customerKm = 2131230872;
        public static int customerName = 2131230873;
        public static int customerPhone = 2131230874;
        public static int editCode = 2131230910;
        public static int editFirstDay = 2131230911;
        public static int editHour = 2131230912;
        public static int editKilometer = 2131230913;
        public static int editLastServiceKm = 2131230914;
        public static int editMessageInput = 2131230915;
        public static int editMinute = 2131230916;
        public static int editName = 2131230917;
        public static int editNextServiceKm = 2131230918;
        public static int editOilType = 2131230919;
        public static int editPhone = 2131230920;
        public static int editRepeatCount = 2131230921;
        public static int imageViewLogo = 2131230971;
        public static int recyclerView = 2131231110;
        public static int tvAttachedMessage = 2131231226;
        private id() {}
    }
    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
        private xml() {}
    }
    public static final class style {
        public static int Base_Theme_Oilreminder = 2131755128;
        public static int Theme_Oilreminder = 2131755634;
        private style() {}
    }
    public static final class drawable {
        public static int arandy_logo = 2131165303;
        public static int ic_launcher_background = 2131165329;
        public static int ic_launcher_foreground = 2131165330;
        private drawable() {}
    }
}

package com.dormero.rubik.primaclassemobile;

public interface ApplicationConstants {    
    // Google project id
    static final String GOOGLE_PROJ_ID = "YOUR_GOOGLE_PROJECT_ID";
    /**
     * Evaluated once, when the interface is first initialized, from the Utility singleton's
     * notification URL.
     */
    static final String APP_SERVER_URL = Utility.getInstance().URL_NOTIFICATION;     
    // Message key 
    static final String MSG_KEY = "m";    
}//class ends here.

package com.rennetec.library;

public class ProximityConfig extends ProximitySettings {

  protected ProximityConfig(){
      super();
  }


  protected static volatile ProximityConfig instance;

  // singleton pattern
  public static ProximityConfig getInstance() { // To call: ProximityConfig.getInstance()

    ProximityConfig result = instance;
    if (result == null) {

      synchronized (configLock) {

        result = instance;
        if (result == null) {

          // The settings are static fields, so they are shared by all ProximitySettings users, not
          // held per instance.
          result = new ProximityConfig();

          /* ######################## SET API SETTINGS HERE ############################ */

          managerHost    = "manager.portal.example"; // the domain name of the product portal where this company's organization is defined
          brandName      = "examplebrand";           // brand name of the company
          tagDomain      = "tag.example";            // domain name to be used as a reference in auto generated NFC tags
          managerUrl     = "https://manager.portal.example/";             // public url of portal. Starts with http or https
          managerApiUrl  = "https://manager_api.portal.example/";         // public base url of API. Starts with http or https
          managerOrigin  = "https://manager.portal.example";              // public origin (protocol, domain, and port) of portal.
          serverHost     = "manager_api.portal.example";                  // host name of managerApiUrl

          instance = result;

        }

      }
    }
    return result;

  }
}

package com.telnoto.leroymerlin.apihelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnoto.leroymerlin.common.Utils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Stores each value as a serialized string under one preferences file, one key per value.
 */
public class SharedHelper {

    /**************************************************************/
    /******************** Singleton Methods ***********************/
    /**************************************************************/
    
    private static SharedHelper _instance = null;
    private Context mContext;
    
    /**
     * The context is held for the life of the singleton; null is rejected.
     */
    private SharedHelper (Context context) throws NullPointerException {
    	if (context == null) {
    		throw new NullPointerException();
    	}
    	mContext = context;
    }
    
    /**
     * Singleton Method
     * 
     * @param context
     * @return
     */
    public static SharedHelper instance (Context context){
    	
        // Only the first context is kept; later calls ignore their argument.
        if (_instance == null) {
            _instance = new SharedHelper(context);
        }
        return _instance;
    }
    
    /**************************************************************/
    /********************** Shared getters  ***********************/
    /**************************************************************/
    
    private static final String KEY_SHARED = "com.telnoto.leroymerlin.sharedprerences";
    
	// Service Keys
	private static final String KEY_GUIDES = "KEY_GUIDES";
	private static final String KEY_FLIERS = "KEY_FLIERS";
	private static final String KEY_MAPS = "KEY_MAPS";
	private static final String KEY_SHOPS = "KEY_SHOPS";
	private static final String KEY_VERSIONS = "KEY_VERSIONS";
	private static final String KEY_VIDEOS = "KEY_VIDEOS";
	
	// GuidesAndFliers keys
	private static final String KEY_NEW_FLIERS = "KEY_NEW_FLIERS";
	private static final String KEY_NEW_GUIDES = "KEY_NEW_GUIDES";
	
	// My Areas
	private static final String KEY_FIRTS_DATE_SAVED = "KEY_FIRTS_DATE_SAVED";
	private static final String KEY_ENOUGH_TIME = "KEY_ENOUGH_TIME";
	private static final String KEY_GPS_ACCES_CHECKED = "KEY_GPS_ACCES_CHECKED";
	private static final String KEY_OPENED_SESSIONS = "KEY_OPENED_SESSIONS";
	
	// Check dialogs
	private static final String KEY_SHOW_WIFI_DIALOG_CHECKED = "KEY_SHOW_WIFI_DIALOG_CHECKED";
	private static final String KEY_SHOW_OPENED_SESSIONS_DIALOG_CHECKED = "KEY_SHOW_OPENED_SESSIONS_DIALOG_CHECKED";
	
	@SuppressWarnings("unchecked")
	public ArrayList<LM_List_Item> getGuides() {
		// Returns null when nothing was stored or the stored data cannot be read back.
		return (ArrayList<LM_List_Item>) getObject(KEY_GUIDES);
	}

	/**
	 * Guarda las listas de guias en la memoria interna
	 * 
	 * @param guides
	 */
	public void setGuides(ArrayList<LM_List_Item> guides) {
		storeObject(guides,KEY_GUIDES);
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<LM_List_Item> getFliers() {
		return (ArrayList<LM_List_Item>) getObject(KEY_FLIERS);
	}

	/**
	 * Guarda las listas de folletos en la memoria interna
	 * 
	 * @param fliers
	 */
	public void setFliers(ArrayList<LM_List_Item> fliers) {
		storeObject(fliers,KEY_FLIERS);
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<LM_List_Item> getMaps() {
		return (ArrayList<LM_List_Item>) getObject(KEY_MAPS);
	}

	/**
	 * Guarda las listas de mapas en la memoria interna
	 * 
	 * @param maps
	 */
	public void setMaps(ArrayList<LM_List_Item> maps) {
		storeObject(maps,KEY_MAPS);
	}
	
	/**
	 * Devuelve la lista de shops del almacenamiento interno
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Shop> getShops() {
		return (ArrayList<Shop>) getObject(KEY_SHOPS);
	}

	/**
	 * Guarda la lista en storage
	 * 
	 * @param shops
	 */
	public void setShops(ArrayList<Shop> shops) {
		storeObject(shops,KEY_SHOPS);
	}
	
	/**
	 * Devuelve la lista de videos del almacenamiento interno
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Video> getVideos() {
		return (ArrayList<Video>) getObject(KEY_VIDEOS);
	}

	/**
	 * Guarda la lista en storage
	 * 
	 * @param videos
	 */
	public void setVideos(ArrayList<Video> videos) {
		storeObject(videos,KEY_VIDEOS);
	}
		
	/**
	 * Obtiene la última versión del service del almacenamiento interno
	 * @return
	 */
	public Version getVersion(){
		return (Version)getObject(KEY_VERSIONS);
	}
	
	/**
	 * Guarda la versión del service en memoria interna
	 * @param version
	 */
	public void setVersion(Version version){
		storeObject(version,KEY_VERSIONS);
	}
	
	/**
	 * Guarda el número de folletos nuevos en GuidesAndFliers
	 * @param newFliers
	 */
	public void setNewFliers(Integer newFliers){
		storeObject(newFliers, KEY_NEW_FLIERS);
	}
	
	/**
	 * Recupera el número de folletos nuevos en GuidesAndFliers
	 * @return
	 */
	public Integer getNewFliers(){
		// A missing count reads as 0.
		Integer fliers = (Integer)getObject(KEY_NEW_FLIERS);
		if (fliers==null)
			fliers=0;
		return fliers;
	}
	
	/**
	 * Guarda el número de guias nuevos en GuidesAndFliers
	 * @param newGuides
	 */
	public void setNewGuides(Integer newGuides){
		storeObject(newGuides, KEY_NEW_GUIDES);
	}
	
	/**
	 * Recupera el número de guias nuevos en GuidesAndFliers
	 * @return
	 */
	public Integer getNewGuides(){
		Integer guides = (Integer)getObject(KEY_NEW_GUIDES);
		if (guides==null)
			guides=0;
		return guides;
	}
	
	/**
	 * Guarda el número de sesiones abiertas
	 * @param openedSessions
	 */
	public void setOpenedSessions(int openedSessions){
		// The int is boxed to Integer, which matches the cast in getOpenedSessions.
		storeObject(openedSessions, KEY_OPENED_SESSIONS);
	}
	
	/**
	 * Recupera el número de sesiones que ha abierto el usuario
	 * @return
	 */
	public Integer getOpenedSessions(){
		Integer openedSessions = (Integer)getObject(KEY_OPENED_SESSIONS);
		if (openedSessions==null)
			openedSessions=0;
		return openedSessions;
	}
	
	/**
	 * Comprueba si ha pasado ya suficiente tiempo para que se le muestre un popup al usuario
	 * preguntándole si desea ver sus tiendas cercanas.
	 * @return
	 */
	public boolean isEnoughTimePassed(){
		// Defaults to false until compareDates has seen a gap of 30 days or more.
		Boolean b = (Boolean)getObject(KEY_ENOUGH_TIME);
		if (b==null)
			b = false;
		return  b;
	}
	
	/**
	 * Compara la fecha que nos ha entrado por parametro con la primera fecha guardada. Si no hay ninguna primera fecha guardada, esta será
	 * la pasada por parametro. Si la pasada por parametro es 30 dias o más posterior a la primera fecha guardada se devolverá true.
	 * @param newDate
	 * @return
	 */
	public boolean compareDates(Calendar newDate){
		// The first call only records the date and returns false; the stored first date is never
		// replaced.
		Calendar date = (Calendar)getObject(KEY_FIRTS_DATE_SAVED);
		boolean retorno = false;
		if (date==null) {
			storeObject(newDate,KEY_FIRTS_DATE_SAVED);
		} else {
			// Uses whole days, e.g. 29 days 23 hours counts as 29 and gives false.
			long diff = getDateDiffInDays(date.getTime(),newDate.getTime());
			// Once true, the flag is stored and stays set even if later calls compare an earlier
			// date.
			if (diff>=30) {
				setEnoughTimePassed(true);
				retorno = true;
			}
		}
				
		return retorno;
	}
	
	/**
	 * Calcula la diferencia de dos fechas y devuelve la diferencia en días
	 * @param dateOne
	 * @param dateTwo
	 * @return
	 */
	public long getDateDiffInDays(Date dateOne, Date dateTwo) {
        long timeOne = dateOne.getTime();
        long timeTwo = dateTwo.getTime();
        // 86,400,000 ms; the int product fits without overflow before widening.
        long oneDay = 1000 * 60 * 60 * 24;
        // Integer division truncates toward zero, so a negative delta rounds up, e.g. -1.5 days
        // gives -1.
        return (timeTwo - timeOne) / oneDay;
	}
	
	public void setEnoughTimePassed(boolean flag){
		storeObject(flag,KEY_ENOUGH_TIME);
	}
	
	/**
	 * Devuelve si el usuario se ha pasado ya por el ajustes del dispositivo o no
	 * @return
	 */
	public boolean isGPSAccessChecked(){
		Boolean b = (Boolean)getObject(KEY_GPS_ACCES_CHECKED);
		if (b==null)
			b = false;
		return b;
	}
	
	/**
	 * Guarda si el usuario tiene activado el GPS en el dispositivo o no
	 * @param gpsAccessChecked
	 */
	public void setGPSAccessChecked(Boolean gpsAccessChecked) {
		if (gpsAccessChecked==null)
			gpsAccessChecked = false;
		storeObject(gpsAccessChecked, KEY_GPS_ACCES_CHECKED);
	}
	
	/**
	 * Almacena en las shared preferences si se ha aceptado ver el dialogo de permitir wifi o no
	 * @param show
	 */
	public void setShowWifiDialogChecked(Boolean show){
		if (show==null)
			show = false;
		storeObject(show, KEY_SHOW_WIFI_DIALOG_CHECKED);
	}
	
	/**
	 * Indica si se quiere mostrar o no el dialogo de wifi
	 * @return
	 */
	public boolean isShowWifiDialogChecked(){
		Boolean b = (Boolean)getObject(KEY_SHOW_WIFI_DIALOG_CHECKED);
		// Unlike the other flags, the wifi dialog defaults to shown when nothing is stored.
		if (b==null)
			b = true;
		return b;
	}
	
	/**
	 * Almacena en las shared preferences si se quiere mostrar el dialogo de sesiones abiertas
	 * @param show
	 */
	public void setShowOpenedSessionsDialogChecked(Boolean show){
		if (show==null)
			show = false;
		storeObject(show, KEY_SHOW_OPENED_SESSIONS_DIALOG_CHECKED);
	}
	
	/**
	 * Devuelve si se quiere mostrar el dialogo de sesiones abiertas
	 * @return
	 */
	public boolean isShowOpenedSessionsDialogChecked(){
		Boolean b = (Boolean)getObject(KEY_SHOW_OPENED_SESSIONS_DIALOG_CHECKED);
		// Also defaults to shown when unset.
		if (b==null)
			b = true;
		return b;
	}
	
	/**************************************************************/
    /**************** To/From Storage for objects *****************/
    /**************************************************************/
	
	/**
	 * Almacena el objeto pasado por parametro en memoria interna
	 * convirtiendolo antes en String, para poder guardarlo en las sharedpreferences.
	 * @param object
	 * @param key
	 */
	private void storeObject(Serializable object, String key){
		String element;
		try {
			element = Utils.ObjectToString(object);
			
			// Mode 0 is private to the app; commit writes synchronously on the calling thread.
			SharedPreferences settings = mContext.getSharedPreferences(KEY_SHARED, 0);
	    	SharedPreferences.Editor editor = settings.edit();
	    	editor.putString(key, element);
	    	editor.commit ();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Recupera el objeto de la memoria interna dado un String (ya que las memoria 
	 * se almacena en private String:String no se puede guardar el objeto como tal)
	 * @return
	 */
	private Serializable getObject(String key){
		SharedPreferences settings = mContext.getSharedPreferences(KEY_SHARED, 0);
		// A missing key passes null to ObjectFromString; the result for that case depends on that
		// method.
		String objectoSin = settings.getString(key, null);
		try {
			return (Serializable)Utils.ObjectFromString(objectoSin);
		} catch (IOException e) {
			e.printStackTrace();
		}catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		
		// Any read failure is reported as null, the same as a missing value.
		return null;
	}
	
}

package com.telnoto.leroymerlin.apihelper;

import com.telnoto.leroymerlin.common.Utils;

import java.io.Serializable;

/**
 * Cached in preferences as a Java-serialized object, so field changes need care with
 * serialVersionUID.
 */
public class LM_List_Item implements Serializable {

	/**
	 * Changing this makes previously stored lists fail to deserialize, so reads return null.
	 */
	private static final long serialVersionUID = -950592660551487878L;
	
	/**
	 * Constantes para el estado de descarga
	 */
	public static final int DOWNLOAD_STATE_PENDING = 0;
	/**
	 * The state only holds 0 or 100; no intermediate progress value is defined here.
	 */
	public static final int DOWNLOAD_STATE_DOWNLOADED = 100;
	
	/**
	 * Identificador de guideandflier
	 */
	public String code;
	
	/**
	 * Título de guideandflier
	 */
	public String name;
	
	/**
	 * URL de guideandflier
	 */
	public String url;
	
	/**
	 * Fecha de publicación
	 */
	public String date;
	
	/**
	 * Tamaño
	 */
	public String size;
	
	/**
	 * Descripción
	 */
	public String description;
	
	/**
	 * Url de la imagen
	 */
	public String image;
	
	public String link;
	
	public String monthEnd;
	public String dayEnd;
	public String yearEnd;
	public String monthNew;
	public String dayNew;
	public String yearNew;
	
	public boolean isVideo;
	
	/**
	 * Estado de descarga (puede ser 0 o 100 para descargado)
	 */
	public int downloadState = DOWNLOAD_STATE_PENDING;
	
	
	@Override
	public String toString(){
		// Throws if name is null, depending on how replaceAccents handles it.
		return Utils.replaceAccents(name);
	}

}

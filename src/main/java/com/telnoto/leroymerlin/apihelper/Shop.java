package com.telnoto.leroymerlin.apihelper;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.telnoto.leroymerlin.common.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serialized into preferences, so the serialVersionUID must stay stable for stored lists to load.
 */
public class Shop implements Serializable {

	
	private static final long serialVersionUID = -6094974160505939784L;

	/**
	 * Identificador de la tienda
	 */
	public String code;
	
	/**
	 * Nombre de la tienda
	 */
	public String name;
	
	/**
	 * Dirección de la tienda
	 */
	public String address;
	
	/**
	 * Horario de apertura
	 */
	public String schedule;
	
	/**
	 * Teléfono de la tienda
	 */
	public String phone;
	
	/**
	 * Email de la tienda
	 */
	public String email;
	
	/**
	 * Latitud
	 */
	public String latitude;
	
	/**
	 * Longitud
	 */
	public String longitude;
	
	/**
	 * Distancia
	 */
	public long distance;
	
	/**
	 * Sacamos la distancia en metros desde la tienda
	 * hasta la posición dada, con android.location.Location.
	 * 
	 * @param other
	 * @return
	 */
	public long getDistance(LatLng other) {		
		float[] results = new float[3];
		// The coordinates are strings parsed with Location.convert, which throws on null or
		// malformed text.
		Location.distanceBetween(Location.convert (this.latitude), Location.convert (this.longitude), other.latitude, other.longitude, results);
		
		// The distance is in metres, truncated to a whole number of metres.
		return (long) results[0];
    }
	
	/**
	 * Representación del objeto mediante un Map
	 */
	public Map<String, Object> map;
	
	/**
	 * Convertir el objeto a un Map
	 * 
	 * @return
	 */
	public Map<String, Object> getFieldsMap(){
		// The cached map is returned as is, so a distance updated after the first call is not
		// reflected.
		if(map != null){
			return map;
		}else{
			map = new HashMap<String, Object>();
			map.put("code", code);
			map.put("name", name);
			map.put("address", address);
			map.put("schedule", schedule);
			map.put("phone", phone);
			map.put("email", email);
			map.put("latitude", latitude);
			map.put("longitude", longitude);
			// The distance is boxed as a Long value.
			map.put("distance", distance);
			
			return map;
		}
	}
	
	@Override
	public String toString (){
		return Utils.replaceAccents(name);
	}
}

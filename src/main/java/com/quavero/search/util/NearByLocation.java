/*
 * Reads city records from LocationList.txt on the classpath and precomputes, for each city that
 * has coordinates, a map of city IDs to names lying within a radius in kilometres. The static
 * initializer builds that map for the fixed DISTANCE when the class loads. init builds one such
 * map per requested radius into multiNearByLocationMap, keyed by the radius as a string.
 * getNearByCitiesAsString with a radius needs init to have run first, because
 * multiNearByLocationMap stays null until then.
 */
package com.quavero.search.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NearByLocation {
	
    /**
     * Maps city ID to a map of nearby city ID to city name, for the DISTANCE radius. It stays null
     * if reading the file fails before it is assigned.
     */
    public static Map nearByLocationMap =null; 
	/**
	 * Maps a radius as a decimal string, e.g. "100", to a map shaped like nearByLocationMap. It is
	 * null until init runs, and each init call replaces it.
	 */
	public static Map multiNearByLocationMap =null; 

    
    public static final int DISTANCE = 250;
    
    static {
  
    	// File(URI) accepts only file: URIs, so the list has to be a plain file in a classpath
    	// directory, not an entry inside an archive.
    	File file = new File(new NearByLocation().getPropertyFilePath("LocationList.txt"));
 
		String str = null;
		BufferedReader inFile = null;
		
		LocationCoordinates locC = null; 	
    	
		try {
				System.out.println("Loading Location Data->>");
				inFile = new BufferedReader(new FileReader(file));
				
				HashMap  locationMap = new HashMap();
				
				while ((str = inFile.readLine()) != null) {
					// Lines have the form id:name:latitude:longitude. Fields past the fourth are
					// ignored, and lines with fewer than four are skipped.
					String []data = str.split(":");
					if(data.length >=4) { 
					  	locC = new LocationCoordinates();
						if(!"".equals(data[0].trim()))
							locC.setCityId(data[0].trim());
						if(!"".equals(data[1].trim()))
							locC.setCityname(data[1].trim());
						if(!"".equals(data[2].trim()))
							locC.setLattitude(data[2].trim());
						if(!"".equals(data[3].trim()))
							locC.setLongitude(data[3].trim());
						
						// Only records with both coordinates are kept, keyed by the trimmed ID, so
						// a repeated ID keeps the last line read.
						if(!"".equals(data[2].trim()) && !"".equals(data[3].trim()))
						locationMap.put(data[0].trim(), locC);
					}
				}
				
				nearByLocationMap = new HashMap();
				
				Set lSet = locationMap.keySet();
				Iterator itr = lSet.iterator();
				
				while(itr.hasNext()) {
					String key =  (String)itr.next();
					// Each city is compared against every stored city, so building one radius map
					// takes n squared distance computations.
					nearByLocationMap.put(key, getNearByCitiesList(key, locationMap, DISTANCE));
				}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inFile != null) {
					inFile.close();
				}
			} catch (Exception x) {

			}
	
			System.out.println("**** Location Data Loaded*****");
		}	
    }
    
    
    public static void init(int[] distances) {
  
    	File file = new File(new NearByLocation().getPropertyFilePath("LocationList.txt"));
 
		String str = null;
		BufferedReader inFile = null;
		
		LocationCoordinates locC = null; 	
    	
		try {
				System.out.println("Loading Location Data->>");
				inFile = new BufferedReader(new FileReader(file));
				
				HashMap  locationMap = new HashMap();
				
				while ((str = inFile.readLine()) != null) {
					String []data = str.split(":");
					if(data.length >=4) { 
					  	locC = new LocationCoordinates();
						if(!"".equals(data[0].trim()))
							locC.setCityId(data[0].trim());
						if(!"".equals(data[1].trim()))
							locC.setCityname(data[1].trim());
						if(!"".equals(data[2].trim()))
							locC.setLattitude(data[2].trim());
						if(!"".equals(data[3].trim()))
							locC.setLongitude(data[3].trim());
						
						if(!"".equals(data[2].trim()) && !"".equals(data[3].trim()))
						locationMap.put(data[0].trim(), locC);
					}
				}
				
				multiNearByLocationMap = new HashMap();
				
				// A null or empty distances array leaves multiNearByLocationMap empty rather than
				// null.
				if(distances != null && distances.length > 0) {
					for(int i=0; i<distances.length; i++) {
						Map distanceMap = new HashMap();
						
						Set lSet = locationMap.keySet();
						Iterator itr = lSet.iterator();
						
						while(itr.hasNext()) {
							String key =  (String)itr.next();
							distanceMap.put(key, getNearByCitiesList(key, locationMap, distances[i]));
						}
						multiNearByLocationMap.put(distances[i]+"", distanceMap);
					}
				}
				
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inFile != null) {
					inFile.close();
				}
			} catch (Exception x) {

			}
	
			System.out.println("**** Location Data Loaded*****");
		}	
    }
     
    public static Map getNearByCities(String cityId){
    	
    	// An unknown ID gets a fresh empty map, so callers can iterate without a null check.
    	if(nearByLocationMap.get(cityId) != null) {
    		return (Map)nearByLocationMap.get(cityId);
    	}
    	return new HashMap();
    }
    
    public static Map getNearByCities(Map map,String cityId){
    	
    	if(map.get(cityId) != null) {
    		return (Map)map.get(cityId);
    	}
    	return new HashMap();
    }
    
    public static String getNearByCitiesAsString(String cityId, int distance){
    	
    	String tempLoc = "";
    	
    	// Only radii passed to init are present; any other value falls back to the map built for
    	// DISTANCE.
    	Map map = (Map)multiNearByLocationMap.get(distance+"");
    	
    	if(map != null){
			Set lSet = getNearByCities(map, cityId).keySet();
			Iterator itr = lSet.iterator();
			
			while(itr.hasNext()) {
				
				String key =  (String)itr.next();
				// Each ID is prefixed with a space, so IDs 10 and 12 give " 10 12", in hash-map
				// order.
				tempLoc = tempLoc+" "+ key;
			}
			return tempLoc;
    	} else {
    		System.out.println("Entry for Distance " + distance + " Not Found! Using Default value '200'km.");
    		tempLoc = getNearByCitiesAsString(cityId);
    	}
    	return tempLoc;
    }
    
    public static String getNearByCitiesAsString(String cityId){
    	
    	String tempLoc = "";	
    	
		Set lSet = getNearByCities(cityId).keySet();
		Iterator itr = lSet.iterator();
		
		while(itr.hasNext()) {
			
			String key =  (String)itr.next();
			tempLoc = tempLoc+" "+ key;
		}
 
		return tempLoc;
    }
    
  
    private URI getPropertyFilePath(String fileName){
		URI is=null;
		try{
			// Looked up by its plain name at the classpath root. Any failure yields null.
			is=new URI(this.getClass().getClassLoader().getResource(fileName).toString());
		}
		catch(Exception e){
  
		}
		return is;
	}
    
    public static Map getNearByCitiesList(String cityId, HashMap locationMap, int distance) {
    	
    	if(locationMap == null || locationMap.size() ==0)
    		return null;
    	
    	// cityId must be a key of locationMap, because its coordinates are read without a null
    	// check. The seed city always lands in its own result, since its distance to itself comes
    	// out as 0.
    	LocationCoordinates locSeed = (LocationCoordinates)locationMap.get(cityId);
    	
		Set lSet = locationMap.keySet();
		Iterator itr = lSet.iterator();
		Map nearByMap = new HashMap();
		
		LocationCoordinates loc = null;
	       
    //Iterate the Location list and compare the distance from input city. If distance is within the given limit then add to list.

	while(itr.hasNext()) {
		
		String key =  (String)itr.next();
		
		loc = (LocationCoordinates)locationMap.get(key);
		
        // The cast truncates, so 250.9 km counts as 250 and passes a limit of 250. When rounding
        // pushes the cosine just above 1, acos yields NaN and the cast turns it into 0.
        int p = (int)distance(locSeed.getLattitude(), locSeed.getLongitude(), loc.getLattitude(), loc.getLongitude(), 'K'); //Distance in kilometers
        
        if(p <= distance) {
        	nearByMap.put(key, loc.cityname);
        }
	}

        return nearByMap;
	} 
   
    private static double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
          // calcDistance returns statute miles; 'K' converts them to kilometres, 'N' to nautical
          // miles, and any other unit leaves miles.
          double dist = calcDistance(lat1, lon1, lat2, lon2);
        
          if (unit == 'K') {
              dist = dist * 1.609344;
          } else if (unit == 'N') {
              dist = dist * 0.8684;
          }
          return (dist);
        }
    
    public static double calcDistance(double latA, double longA, double latB, double longB){
    	    double theDistance = (Math.sin(Math.toRadians(latA)) *
    	            Math.sin(Math.toRadians(latB)) +
    	            Math.cos(Math.toRadians(latA)) *
    	            Math.cos(Math.toRadians(latB)) *
    	            Math.cos(Math.toRadians(longA - longB)));
    	   
    	    // The central angle in degrees times 69.09 miles per degree. Two points one degree of
    	    // latitude apart on the same meridian give 69.09 miles, about 111.19 km after
    	    // conversion.
    	    return (Math.toDegrees(Math.acos(theDistance))) * 69.09;
    	}
}

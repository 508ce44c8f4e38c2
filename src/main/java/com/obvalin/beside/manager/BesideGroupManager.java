/*
 * Prepares group entries for a grouped list. sortDataList orders them by parsed distance, then
 * marker id, then member count, and filterDataList maps list positions to marker header text.
 * filterDataList only sees a run of one marker when its entries are adjacent, which that sort
 * order gives. Distances are strings with a metre or kilometre suffix that kmOrmCastToLong turns
 * into comparable metres.
 */
package com.obvalin.beside.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.com.prinofen.R;

import com.obvalin.beside.model.PersonGroupData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BesideGroupManager {
	
	private Context mContext;
	
	public BesideGroupManager(Context context){
		this.mContext = context;
	}

	public ArrayList<PersonGroupData> sortDataList(
			ArrayList<PersonGroupData> list) {
		if(list != null && !list.isEmpty()){
			Collections.sort(list, new Comparator<PersonGroupData>() {
				@Override
				public int compare(PersonGroupData lhs,
						PersonGroupData rhs) {
					// Ascending by distance, then ascending by marker id, then descending by
					// members. Unparsable distances give -1 and sort before all parsed ones;
					// "800m" (800) precedes "1.2km" (1200).
					int ret = 1;
					long lhsKilometres = kmOrmCastToLong(lhs.getDistance());
					long rhsKilometres = kmOrmCastToLong(rhs.getDistance());
					
					if(lhsKilometres > rhsKilometres){
						ret = 1;
					}else if(lhsKilometres <rhsKilometres){
						ret = -1;
					}else{
						long lhsMarkerId = lhs.getMarkerid();
						long rhsMarkerId = rhs.getMarkerid();
						if(lhsMarkerId > rhsMarkerId){
							ret = 1;
						}else if(lhsMarkerId < rhsMarkerId){
							ret = -1;
						}else{
							long lhsMembers = lhs.getMembers();
							long rhsMembers = rhs.getMembers();
							if(lhsMembers > rhsMembers){
								ret = -1;
							} else if(lhsMembers < rhsMembers){
								ret = 1;
							} else{
								ret = 0; 
							}  
						}
					}
					return ret;
				}
			});
		}
		
		return list;
	}
		
	
	// Parses a distance such as "1.5km" or "300m" into metres; -1 if empty or unparsable.
	private long kmOrmCastToLong(String kmOrMStr) {
			long retNumber = -1;
			try{
				if(!TextUtils.isEmpty(kmOrMStr)){
					// Any casing of the km suffix means kilometres; otherwise an m or M is
					// stripped and the rest must be whole metres, so "1.5m" throws and gives -1.
					if(!kmOrMStr.contains("KM") && !kmOrMStr.contains("Km")
							&& !kmOrMStr.contains("kM") && !kmOrMStr.contains("km")){
						if(kmOrMStr.contains("M")|| kmOrMStr.contains("m")){
							retNumber = Integer.valueOf(kmOrMStr.replace("M","").replace("m","")).intValue() ;
						}else{
							retNumber = Integer.valueOf(kmOrMStr).intValue();
						}
					}else{
						// Example: "1.5km" becomes 1.5 * 1000 = 1500.
						retNumber = (long) (Float.valueOf(kmOrMStr.replace("KM","").replace("Km","")
								.replace("kM","").replace("km","")).floatValue() * 1000); 
					}
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		return retNumber;
	}

	/**
	 * Keeps the last marker id seen. Keys are list positions, except -1, which holds the no-marker
	 * label once however many entries have marker id 0. The first entry of each run of a nonzero
	 * marker gets the marker name, later ones "markhide". Ids [5, 5, 0, 7] give {0: name, 1:
	 * markhide, -1: label, 3: name}. A null or empty list returns null.
	 */
	public  Map<Integer,String> filterDataList(List<PersonGroupData> list) {
		if(list != null && !list.isEmpty()){
			long currentMarkerID = -1;
			Map<Integer,String> markerMap = new HashMap<Integer,String>();
			int size = list.size();
			for(int i = 0; i< size;i++){
				PersonGroupData data = list.get(i);
				long markerId = data.getMarkerid();
				if(markerId == 0){
					currentMarkerID = markerId;
					if(!markerMap.containsKey(-1)){
						markerMap.put(-1, mContext.getString(R.string.manager_group_nojoin_mark));
					}
				}else{
					if(markerId == currentMarkerID){
						markerMap.put(i,"markhide");
					}else{
						String markerName = data.getMarkername();
						markerMap.put(i, markerName);
						currentMarkerID = markerId;
					}
				}
			}
			return markerMap;
		}else{
			return null;
		}
	}
}

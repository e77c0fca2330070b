/*
 * Builds a DictInfo for one word from two web lookups. It first pulls the JSON page state embedded
 * in the iciba word page and reads phonetics, audio links, part-of-speech meanings, word forms,
 * example sentences and stem/affix notes from it. It then fetches the dict.cn page and hands that
 * HTML to HDict for the exam distribution, sorted sentences and English descriptions. An empty
 * JSON match or any exception makes queryDict return null, so callers get either a filled DictInfo
 * or null.
 */
package com.norbero.commom;

import com.norbero.entity.DictInfo;
import com.norbero.entity.Mean;
import com.norbero.entity.SentenceEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KingDict {

	/*** 金山词霸
	 * @param strWord
	 * @return
	 */
	public static DictInfo queryDict(String strWord) {	
		
		String strHtml  = HttpClient.httpGet("http://www.iciba.com/word?w=" + strWord);
		// Group 1 of the lazy (.*?) match is the JSON text inside the __NEXT_DATA__ script tag;
		// matchGroup1 returns an empty string when the tag is absent, and the next check turns
		// that into null.
		String strJson = RegexEx.matchGroup1("<script id=\"__NEXT_DATA__\" type=\"application/json\">(.*?)</script>", strHtml);
		
		if (strJson.equals("")) {
			return null;
		}
		
		try {
			
			JSONObject svo = new JSONObject(strJson);
			// A missing key anywhere on this path makes getJSONObject throw, and the catch below
			// turns that into a null result.
			JSONObject vodvaState = svo.getJSONObject("props").getJSONObject("initialDvaState").getJSONObject("word").getJSONObject("wordInfo");
			DictInfo dictInfo = new DictInfo();
			dictInfo.Dict1 = strWord;
			
			JSONArray jsonSymbols =  vodvaState.getJSONObject("baesInfo").getJSONArray("symbols");
			if (jsonSymbols == null) {
				return null;
			}
			
			//英式/美式音标+读音
			dictInfo.PhoneticUK = jsonSymbols.getJSONObject(0).getString("ph_en");
			dictInfo.PhoneticUS = jsonSymbols.getJSONObject(0).getString("ph_am");
			dictInfo.SoundUK = vodvaState.getJSONObject("baesInfo").getJSONArray("symbols").getJSONObject(0).getString("ph_en_mp3");
			dictInfo.SoundUS = vodvaState.getJSONObject("baesInfo").getJSONArray("symbols").getJSONObject(0).getString("ph_am_mp3");
			// Only the first symbols entry is read; when one accent's mp3 link is empty it takes
			// the other's, so both sound fields hold the same link if only one exists.
			if (dictInfo.SoundUK.equals("")) {
				dictInfo.SoundUK = dictInfo.SoundUS;
			}
			if (dictInfo.SoundUS.equals("")) {
				dictInfo.SoundUS = dictInfo.SoundUK;
			}
			
			//中文释义
			JSONArray jsonMeans = vodvaState.getJSONObject("baesInfo").getJSONArray("symbols").getJSONObject(0).getJSONArray("parts");
			// Each part becomes one Mean whose Key is the part label and whose Value joins its
			// means with ';'; for example means [a, b] give "a;b", because the separator is added
			// only once Value is non-empty.
			for (int i = 0; i < jsonMeans.length(); i++) {
				JSONObject jvo = jsonMeans.getJSONObject(i);
				JSONArray alist = jvo.getJSONArray("means");
				Mean mean = new Mean();
				mean.Value = "";
				mean.Key = jvo.getString("part");
				for (int j = 0; j < alist.length(); j++) {
					String text = alist.getString(j);
					if (mean.Value.length() > 0) {
						mean.Value += ";";
					}
					mean.Value += text;
				}
				dictInfo.ListMeans.add(mean);
			}
			
			//词态变化
			JSONArray jsonExchanges = vodvaState.getJSONArray("exchanges"); 
			// Word forms are stored twice, as an extra Mean shown with the meanings and as Shape;
			// nothing is added when the array is empty.
			if (jsonExchanges.length() > 0) {
				Mean mean = new Mean();
				mean.Key = "词态变化.";
				mean.Value = "";
				for (int k = 0;  k < jsonExchanges.length(); k++) {
					if (mean.Value.length() > 0) {
						mean.Value += ";";
					}
					mean.Value += jsonExchanges.getString(k);
				}
				dictInfo.ListMeans.add(mean);
				dictInfo.Shape = mean.Value;
			}			
			
			//双语例句
			JSONArray jsonSentenceGroups =  vodvaState.getJSONArray("new_sentence");
			ArrayList<SentenceEntity> sentenceList = new ArrayList<>(); 
			if (jsonSentenceGroups != null) {
				// Only the first sentence of each group is kept, so N groups with sentences give N
				// SentenceEntity items serialized into UseCase.
				for (int i = 0; i < jsonSentenceGroups.length(); i++) {
					JSONArray jsonSentences =  jsonSentenceGroups.getJSONObject(i).getJSONArray("sentences");
					if (jsonSentences.length() > 0) {
						SentenceEntity sentence = new SentenceEntity();
						sentence.en = jsonSentences.getJSONObject(0).getString("en");
						sentence.zh = jsonSentences.getJSONObject(0).getString("cn");
						sentence.sound = jsonSentences.getJSONObject(0).getString("ttsUrl");
						sentenceList.add(sentence);
					}
				}
			}
			dictInfo.UseCase = JsonSerializer.getJson(sentenceList);
			
			//记忆法
			JSONArray dlist = new  JSONArray();
			JSONArray ulist;
			// stems_affixes is optional; without it DictRoot and DictSource are set to empty
			// strings and FullRoot is not set.
			if (vodvaState.has("stems_affixes")) {
				ulist = vodvaState.getJSONArray("stems_affixes");
			} else {
				ulist = null;
			}
			String strDictRoot = "";
			String strDictSource = "";
			if (ulist != null) {
				for (int i = 0; i < ulist.length(); i++) {
					JSONObject jvo = ulist.getJSONObject(i);
					String topic = jvo.getString("type_value");
					String desc = jvo.getString("type_exp");
					if (strDictSource == "") {
						JSONObject tvo = new JSONObject();
						tvo.put("source", topic); 
						tvo.put("mean", desc); 
						strDictSource = JsonSerializer.getJson(tvo);
					}
					// Every entry, the first included, goes into dlist as a topic/desc pair, and
					// dlist becomes DictRoot as a JSON array string.
					JSONObject tvo = new JSONObject(); 
					tvo.put("topic", topic);
					tvo.put("desc", desc);					
					dlist.put(tvo);
				}
				strDictRoot = dlist.toString();
			}
			dictInfo.DictRoot = strDictRoot;
			dictInfo.DictSource = strDictSource;

			
			//考试分布与例句
			strHtml  = HttpClient.httpGet("http://dict.cn/" + strWord);
			JSONArray  distribution = HDict.GetDictPieData(strHtml);
			JSONArray  setence = HDict.MatchSortSentence(strHtml);			
			dictInfo.Distribution = distribution.toString();
			// SortSentence is assigned only when at least one sentence was found and is otherwise
			// left untouched.
			if (setence.length() > 0) {
				dictInfo.SortSentence = setence.toString();
			}
			
			//英文简述
			JSONArray elist = HDict.MatchDescriptEnglish(strHtml);
			dictInfo.EnglishDescript = elist.toString();
			
			if (ulist != null && ulist.length() > 0) {
				dictInfo.FullRoot = ulist.getJSONObject(0).toString();
			}
			
			// A word with no UK sound (already back-filled from US) and no meanings counts as not
			// found.
			if (dictInfo.SoundUK.equals("") && dictInfo.ListMeans.size() == 0) {
				return null;
			}
			
			return dictInfo;
			
		} catch (Exception e) {
			return null;
		}
		
	}
	
}

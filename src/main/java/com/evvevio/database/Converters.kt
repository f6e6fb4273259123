/*
 * Room type converters that store lists and nested model objects in single columns as Gson JSON
 * text and read them back. Each pair turns a value into a JSON string on write. On read, each
 * parses with a TypeToken that carries the full generic type, so Gson builds model objects rather
 * than generic maps. A null column comes back as an empty list for the list types, as null for
 * FatigueRule, and as a default WorkDiaryHistoryResult for history.
 */
package com.evvevio.database

import androidx.room.TypeConverter
import com.evvevio.model.ActionHours
import com.evvevio.model.Answer
import com.evvevio.model.Block
import com.evvevio.model.FatigueRule
import com.evvevio.model.Question
import com.evvevio.model.Section
import com.evvevio.model.SectionSubmission
import com.evvevio.model.WorkDiaryHistoryResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class Converters {
   var gson = Gson()


    @TypeConverter
    fun  stringToSectionList(data: String?): ArrayList<Section> {
        if (data == null) {
            return ArrayList<Section>()
        }

        // The anonymous TypeToken subclass captures ArrayList<Section> at runtime, so the parsed
        // elements are Section objects and the cast below holds.
        val listType: Type = object : TypeToken<ArrayList<Section>?>() {}.type

        return gson.fromJson<Any>(data, listType) as ArrayList<Section>
    }
    @TypeConverter
    fun sectionListToString(someObjects: ArrayList<Section>): String {
        return gson.toJson(someObjects)
    }

    @TypeConverter
    fun  stringToQuestionList(data: String?): ArrayList<Question> {
        if (data == null) {
            return ArrayList<Question>()
        }

        val listType: Type = object : TypeToken<ArrayList<Question>?>() {}.type

        return gson.fromJson<Any>(data, listType) as ArrayList<Question>
    }
    @TypeConverter
    fun questionListToString(someObjects: ArrayList<Question>): String {

        return gson.toJson(someObjects)
    }

    @TypeConverter
    fun  stringToSectionSubmissionList(data: String?): ArrayList<SectionSubmission> {
        if (data == null) {
            return ArrayList<SectionSubmission>()
        }

        val listType: Type = object : TypeToken<ArrayList<SectionSubmission>>() {}.type

        return gson.fromJson<Any>(data, listType) as ArrayList<SectionSubmission>
    }
    @TypeConverter
    fun sectionSubmissionListToString(someObjects: ArrayList<SectionSubmission>): String {
        return gson.toJson(someObjects)
    }


    @TypeConverter
    fun  stringToAnswerList(data: String?): ArrayList<Answer> {
        if (data == null) {
            return ArrayList<Answer>()
        }

        // This token asks for List<Answer>, and Gson fills a plain List type with an ArrayList,
        // which is why the cast to ArrayList succeeds.
        val listType: Type = object : TypeToken<List<Answer>>() {}.type

        return gson.fromJson<Any>(data, listType) as ArrayList<Answer>
    }
    @TypeConverter
    fun answerListToString(someObjects: ArrayList<Answer>): String {
        return gson.toJson(someObjects)
    }

    @TypeConverter
    fun  stringToFatigueRule(data: String?): FatigueRule? {
        // Unlike the list converters, a missing FatigueRule stays null instead of turning into a
        // default object.
        if (data == null) {
            return null
        }

        val listType: Type = object : TypeToken<FatigueRule>() {}.type

        return gson.fromJson<Any>(data, listType) as FatigueRule?
    }
    @TypeConverter
    fun fatigueRuleToString(someObjects: FatigueRule): String {
        return gson.toJson(someObjects)
    }

    @TypeConverter
    fun  stringToWorkDiaryHistoryResult(data: String?): WorkDiaryHistoryResult {
        if (data == null) {
            // A null column yields a history whose two ActionHours values are each built from 0.0
            // and an empty Block list, so callers never receive null here.
            return WorkDiaryHistoryResult(ActionHours(0.0, arrayListOf<Block>()) , ActionHours(0.0, arrayListOf<Block>()))
        }

        val listType: Type = object : TypeToken<WorkDiaryHistoryResult>() {}.type

        return gson.fromJson<Any>(data, listType) as WorkDiaryHistoryResult
    }
    @TypeConverter
    fun workDiaryHistoryResultToString(someObject: WorkDiaryHistoryResult): String {
        return gson.toJson(someObject)
    }
}

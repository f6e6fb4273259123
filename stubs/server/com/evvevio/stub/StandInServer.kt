// Stand-in for the organisation's REST back end, which can't be had here: a small HTTP server on
// this machine that serves the endpoints the app reaches, from the seed data in stubs/server/seed.json,
// keeps what is posted to it and answers from the request (unknown device -> Status 2, a
// submission missing what it needs -> Status 0). Start it alone with the README's command.
package com.evvevio.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A single root context sends every request to handle, which logs it in requests, URL-decodes the
 * query, parses a non-blank body as a JSON object and dispatches on the exact path in answer. Read
 * endpoints look up the seed arrays. Submissions go through keep, which answers Status 0 when a
 * required field is absent, null, blank or an empty array, and otherwise appends the body to
 * received under its path. Every reply is the Status/Message/Data object from result: an unmatched
 * path gets 404, and an exception while answering gets 200 with Status 0. Nothing is served until
 * start is called.
 */
class StandInServer(val seed: JsonObject, port: Int = defaultPort()) {

    private val server: HttpServer = HttpServer.create(InetSocketAddress("localhost", port), 0)

    /**
     * Every accepted submission by path, in arrival order.
     */
    val received = LinkedHashMap<String, CopyOnWriteArrayList<JsonObject>>()

    /**
     * Every request as "METHOD path", in arrival order.
     */
    val requests = CopyOnWriteArrayList<String>()

    val port: Int get() = server.address.port

    init {
        server.createContext("/") { exchange -> handle(exchange) }
    }

    fun start(): StandInServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        println("stand-in server: ${exchange.requestMethod} ${exchange.requestURI} $body")
        requests.add("${exchange.requestMethod} $path")
        val answer = try {
            answer(path, query, if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject)
        } catch (e: Exception) {
            result(0, "Bad request: ${e.message}")
        }
        val bytes = Gson().toJson(answer ?: result(0, "Not found")).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(path: String, query: Map<String, String>, body: JsonObject): JsonObject? = when (path) {
        "api/AdjustParameter/GetAdjustParameters" -> {
            val orgId = query["organisationID"]?.toLongOrNull()?.takeIf { it > 0 }
                ?: driver(query["deviceID"])?.get("OrganisationID")?.asLong
            val org = seed["organisations"].asJsonArray.map { it.asJsonObject }
                .firstOrNull { it["OrganisationID"].asLong == orgId }
            if (org == null) result(0, "Unknown organisation") else result(1, "", org["Parameters"])
        }
        "api/Driver/Configuration" -> {
            val driver = driver(body["DUID"]?.asString)
            if (driver == null) result(2, "Device ${body["DUID"]?.asString} is not registered")
            else result(1, "", driver)
        }
        "api/FormData/GetVehicleForm" -> {
            val form = seed["vehicleForms"].asJsonArray.map { it.asJsonObject }
                .firstOrNull { it["VehicleID"].asString == query["vehicleID"] }
            if (form == null) result(0, "No form for vehicle ${query["vehicleID"]}")
            else result(1, "", formData(form, "FormID", form["FormName"].asString))
        }
        "api/GeneralForm/GetAppGeneralForms" -> result(1, "", JsonArray().apply {
            seed["generalForms"].asJsonArray.map { it.asJsonObject }
                .filter { it["OrganisationID"].asString == query["organisationID"] }
                .forEach { add(formData(it, "GeneralFormID", it["Name"].asString).apply {
                    addProperty("VehicleID", query["vehicleID"]?.toLongOrNull())
                }) }
        })
        "api/Declaration/GetDeclarations" -> result(1, "", JsonArray().apply {
            seed["declarations"].asJsonArray.filter { it.asJsonObject["OrganisationID"].asString == query["organisationID"] }
                .forEach { add(it) }
        })
        "api/ReportIncident/GetReportIncidentTypes" -> result(1, "", seed["incidentTypes"])
        "api/FormData/SaveCheckList" -> keep(path, body, "FormID", "VehicleID", "DriverID", "FormDetails")
        "api/GeneralForm/SubmitGeneralForm" -> keep(path, body, "GeneralFormID", "VehicleID", "FormDetails")
        "api/DriverDeclaration/AddDriverDeclaration" -> keep(path, body, "DriverID", "VehicleID", "Signature")
        "api/ReportIncident/AddReportIncident" -> keep(path, body, "DriverID", "VehicleID", "ReportIncidentTypeID")
        "api/History/LocationLog" -> keep(path, body, "LocationData")
        "api/WorkDiary/InsertBreach" -> keep(path, body, "DriverID", "VehicleID", "BreachTypeID")
        "api/WorkDiary/AddWorkDiaryList" -> keep(path, body, "WorkDiaryList")
        "api/Driver/DriverLogout" -> keep(path, body, "DriverId", "LoginID")
        else -> null
    }

    private fun driver(deviceId: String?): JsonObject? = seed["devices"].asJsonArray.map { it.asJsonObject }
        .firstOrNull { it["DeviceID"].asString == deviceId }?.get("Driver")?.asJsonObject

    /**
     * A form as the app reads it: its sections go as a JSON string under FormDetails.
     */
    private fun formData(form: JsonObject, idKey: String, name: String) = JsonObject().apply {
        addProperty("FormDetails", Gson().toJson(JsonObject().apply { add("Sections", form["Sections"]) }))
        addProperty("FormName", name)
        addProperty("Name", name)
        addProperty(idKey, form[idKey].asLong)
        form["VehicleID"]?.let { add("VehicleID", it) }
        form["OrganisationID"]?.let { add("OrganisationID", it) }
        addProperty("SubmissionDate", "")
        addProperty("Status", true)
    }

    /**
     * Keeps a submission whose required fields are all present and not empty.
     */
    private fun keep(path: String, body: JsonObject, vararg required: String): JsonObject {
        val missing = required.filter { key ->
            val value = body[key]
            value == null || value.isJsonNull || (value.isJsonPrimitive && value.asString.isBlank()) ||
                    (value.isJsonArray && value.asJsonArray.size() == 0)
        }
        if (missing.isNotEmpty()) return result(0, "Missing ${missing.joinToString()}", false)
        synchronized(received) { received.getOrPut(path) { CopyOnWriteArrayList() }.add(body) }
        return result(1, "Saved", true)
    }

    private fun result(status: Int, message: String, data: Any? = null) = JsonObject().apply {
        addProperty("Status", status)
        addProperty("Message", message)
        when (data) {
            is JsonElement -> add("Data", data)
            is Boolean -> addProperty("Data", data)
        }
    }

    companion object {
        /**
         * The port the app's base_url names; STANDIN_PORT moves it.
         */
        fun defaultPort(): Int = System.getenv("STANDIN_PORT")?.toIntOrNull() ?: 8089

        fun seedFromFile(): JsonObject {
            val file = listOf("stubs/server/seed.json", "../stubs/server/seed.json").map { File(it) }.first { it.exists() }
            return JsonParser.parseString(file.readText()).asJsonObject
        }
    }
}

fun main() {
    val server = StandInServer(StandInServer.seedFromFile()).start()
    println("stand-in server listening on http://localhost:${server.port}/")
}

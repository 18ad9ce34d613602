/*
 * Stand-in for the app's backend (string iapp_url), which can't be had here (README, stubs/).
 * A small HTTP server on this machine that answers every request the app makes, over the seed data
 * in stubs/data/backend.json: push profiles, app texts and weather, programme weeks and watchlists,
 * facilities, opening times, reservations, trips, news, the store version and media files. Texts
 * are answered in the requested language; what the app sends is stored in memory.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

public class Backend {
    private static final DateTimeFormatter RAW_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String[][] DAY_NAMES = {
            {"ma", "di", "wo", "do", "vr", "za", "zo"}, {"Mo", "Di", "Mi", "Do", "Fr", "Sa", "So"}};

    private final Path stubs;
    /** The seed data as loaded; changes to it show in the answers that follow. */
    public JsonObject seed;
    private final Supplier<LocalDate> today;
    private final HttpServer server;
    private int nextId = 1;

    /** Push profiles by id: token and language. */
    public final Map<String, Map<String, String>> profiles = new LinkedHashMap<>();
    /** Watchlist items by id: profile, program_id, date, start_time, end_time, notify_changes, remind_me. */
    public final Map<String, Map<String, String>> watchlist = new LinkedHashMap<>();
    /** Booked persons by date and timeslot id. */
    public final Map<String, Integer> booked = new HashMap<>();
    /** Placed reservations, each with the fields that were sent. */
    public final List<Map<String, String>> reservations = new ArrayList<>();

    public Backend(Path stubs, int port, Supplier<LocalDate> today) throws IOException {
        this.stubs = stubs;
        this.today = today;
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Back to the seed data, without profiles, watchlists or reservations. */
    public synchronized void reset() throws IOException {
        seed = JsonParser.parseString(Files.readString(stubs.resolve("data/backend.json"))).getAsJsonObject();
        profiles.clear();
        watchlist.clear();
        booked.clear();
        reservations.clear();
    }

    public Backend start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            if (exchange.getRequestMethod().equals("GET")) {
                serveFile(exchange, path);
                return;
            }
            // Fields are read from a form body alone, as a server that reads posted forms does.
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> form = type.startsWith("application/x-www-form-urlencoded")
                    ? parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : new HashMap<>();
            JsonElement answer;
            synchronized (this) {
                if (path.equals("/push")) {
                    answer = push(form);
                } else if (path.equals("/settings")) {
                    answer = settings(form);
                } else if (path.equals("/api")) {
                    answer = localize(api(form), form.getOrDefault("language", "nl"));
                } else {
                    answer = null;
                }
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String name = null;
        String appMedia = "/v3/apps/" + seed.get("app_id").getAsString() + "/media/";
        if (path.startsWith(appMedia)) {
            name = path.substring(appMedia.length());
        } else if (path.endsWith("/resources/img/plattegrond.jpg")) {
            name = "plattegrond.jpg";
        } else if (seed.getAsJsonObject("pages").has(path)) {
            send(exchange, 200, "text/html; charset=utf-8", localizeText(seed.getAsJsonObject("pages").get(path), "nl").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = name == null || name.contains("/") ? null : stubs.resolve("media").resolve(name);
        if (file == null || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    // ---- push and settings

    private JsonElement push(Map<String, String> form) {
        String action = form.getOrDefault("action", "");
        String id = form.get("push_profile_id");
        if (action.equals("registerPushProfile")) {
            id = newId("profile");
            Map<String, String> profile = new HashMap<>();
            profile.put("token", "");
            profile.put("language", "");
            profiles.put(id, profile);
        } else if (id == null || !profiles.containsKey(id)) {
            return error("Onbekend push profiel");
        } else if (action.equals("appendPushToken")) {
            profiles.get(id).put("token", form.getOrDefault("push_token", ""));
        } else if (action.equals("updatePushProfile")) {
            JsonObject profile = JsonParser.parseString(form.getOrDefault("push_profile", "{}")).getAsJsonObject();
            profiles.get(id).put("language", profile.has("language") ? profile.get("language").getAsString() : "");
        } else {
            return error("Onbekende actie");
        }
        JsonObject data = new JsonObject();
        data.addProperty("response", "ok");
        data.addProperty("insertID", id);
        return wrap(data);
    }

    private JsonElement settings(Map<String, String> form) {
        if (!"getSettingObject".equals(form.get("action")) || !seed.getAsJsonObject("settings").has(form.getOrDefault("settingKey", ""))) {
            return error("Onbekende instelling");
        }
        JsonObject setting = new JsonObject();
        setting.addProperty("id", form.get("settingKey"));
        setting.add("value", seed.getAsJsonObject("settings").get(form.get("settingKey")));
        return setting;
    }

    // ---- api

    private JsonElement api(Map<String, String> form) {
        String call = form.getOrDefault("module", "") + "/" + form.getOrDefault("action", "");
        switch (call) {
            case "GeneralPage/getContactPage":
                return wrap(seed.get("contact"));
            case "GeneralValue/getForApp": {
                JsonObject answer = new JsonObject();
                answer.add("general_value", seed.get("general_value"));
                return answer;
            }
            case "AnimationProgram/getAllForApp":
                return programs(form);
            case "AnimationProgram/getAllForHome": {
                JsonObject week = week(today.get(), form.getOrDefault("push_profile", ""), null);
                JsonArray day = new JsonArray();
                LocalDate now = today.get();
                day.add(week.getAsJsonArray("weekDays").get(now.getDayOfWeek().getValue() - 1));
                week.add("weekDays", day);
                JsonObject data = new JsonObject();
                data.add("weeks", one(week));
                return wrap(data);
            }
            case "AnimationProgram/getProgramWatchlist":
                return watchlistOf(form.getOrDefault("push_profile", ""));
            case "AnimationProgram/addToProgramWatchList":
                return addToWatchlist(form);
            case "AnimationProgram/updateProgramWatchList": {
                Map<String, String> item = watchlist.get(form.getOrDefault("id", ""));
                if (item == null) {
                    return error("Onbekend item");
                }
                item.put("notify_changes", form.getOrDefault("notify_changes", "0"));
                item.put("remind_me", form.getOrDefault("remind_me", "0"));
                return watchlistOf(item.get("profile"));
            }
            case "AnimationProgram/removeFromProgramWatchlist": {
                Map<String, String> item = watchlist.remove(form.getOrDefault("id", ""));
                if (item == null) {
                    return error("Onbekend item");
                }
                return watchlistOf(item.get("profile"));
            }
            case "Facility/getAllForApp":
                return items(seed.get("facilities"));
            case "Facility/getOpeningTimes":
                return openingTimes();
            case "Facility/getAvailability":
                return availability(form);
            case "Facility/getAvailableTimeslots":
                return timeslots(form);
            case "Facility/placeReservation":
                return placeReservation(form);
            case "Trip/getAllForApp":
                return items(seed.get("trips"));
            case "News/getAllForApp":
                return items(seed.get("news"));
            case "News/getForApp": {
                for (JsonElement news : seed.getAsJsonArray("news")) {
                    if (news.getAsJsonObject().get("_id").getAsString().equals(form.get("id"))) {
                        return wrap(news);
                    }
                }
                return new JsonObject();
            }
            default:
                return error("Onbekende module of actie: " + call);
        }
    }

    // ---- programmes and watchlist

    private JsonElement programs(Map<String, String> form) {
        String profile = form.getOrDefault("push_profile", "");
        Integer age = form.containsKey("age_filter") ? Integer.valueOf(form.get("age_filter")) : null;
        JsonArray weeks = new JsonArray();
        weeks.add(week(today.get(), profile, age));
        weeks.add(week(today.get().plusWeeks(1), profile, age));
        JsonObject data = new JsonObject();
        data.add("weeks", weeks);
        data.add("ageFilter", seed.get("age_filters"));
        return wrap(data);
    }

    /** The week holding date, each day with the programmes its weekday has (of that age only, when given). */
    private JsonObject week(LocalDate date, String profile, Integer age) {
        LocalDate monday = date.with(DayOfWeek.MONDAY);
        JsonArray days = new JsonArray();
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            JsonObject schedule = seed.getAsJsonArray("schedule").get(i).getAsJsonObject();
            JsonArray programs = new JsonArray();
            for (JsonElement id : schedule.getAsJsonArray("programs")) {
                JsonObject program = program(id.getAsString());
                if (age == null || program.getAsJsonObject("age").get("data").getAsInt() == age) {
                    Map<String, String> item = findWatchlistItem(profile, id.getAsString(), RAW_DATE.format(day));
                    program.addProperty("in_watchlist", item != null);
                    if (item != null) {
                        program.addProperty("watchlist_id", item.get("id"));
                    }
                    programs.add(program);
                }
            }
            JsonObject weekDay = dayLabel(day);
            weekDay.add("placeholder", schedule.has("placeholder") ? schedule.get("placeholder") : new com.google.gson.JsonPrimitive(""));
            weekDay.add("no_program", schedule.has("no_program") ? schedule.get("no_program") : JsonNull.INSTANCE);
            weekDay.add("animation_program", programs);
            days.add(weekDay);
        }
        JsonObject week = new JsonObject();
        week.addProperty("week", String.valueOf(monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)));
        week.addProperty("year", String.valueOf(monday.get(IsoFields.WEEK_BASED_YEAR)));
        week.add("weekDays", days);
        return week;
    }

    /** A date as a day tab: its label ("ma 14-12", in the language) and raw_date (dd-MM-yyyy). */
    private static JsonObject dayLabel(LocalDate day) {
        JsonObject label = new JsonObject();
        String date = DateTimeFormatter.ofPattern("dd-MM").format(day);
        JsonObject names = new JsonObject();
        names.addProperty("nl", DAY_NAMES[0][day.getDayOfWeek().getValue() - 1] + " " + date);
        names.addProperty("de", DAY_NAMES[1][day.getDayOfWeek().getValue() - 1] + " " + date);
        label.add("date", names);
        label.addProperty("raw_date", RAW_DATE.format(day));
        return label;
    }

    private JsonObject program(String id) {
        JsonObject program = seed.getAsJsonObject("programs").getAsJsonObject(id).deepCopy();
        program.addProperty("_id", id);
        program.addProperty("id", id);
        JsonArray images = new JsonArray();
        for (JsonElement name : program.getAsJsonObject("image").getAsJsonArray("data")) {
            images.add(mediaUrl(name.getAsString()));
        }
        program.getAsJsonObject("image").add("data", images);
        return program;
    }

    private String mediaUrl(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v3/apps/" + seed.get("app_id").getAsString() + "/media/" + name;
    }

    private Map<String, String> findWatchlistItem(String profile, String programId, String date) {
        for (Map<String, String> item : watchlist.values()) {
            if (item.get("profile").equals(profile) && item.get("program_id").equals(programId) && item.get("date").equals(date)) {
                return item;
            }
        }
        return null;
    }

    private JsonElement addToWatchlist(Map<String, String> form) {
        String profile = form.getOrDefault("push_profile", "");
        String programId = form.getOrDefault("program_id", "");
        String date = form.getOrDefault("date", "");
        if (!profiles.containsKey(profile) || !seed.getAsJsonObject("programs").has(programId)) {
            return error("Onbekend profiel of programma");
        }
        if (findWatchlistItem(profile, programId, date) != null) {
            return error("Dit programma staat al op uw lijst");
        }
        Map<String, String> item = new HashMap<>();
        item.put("id", newId("watch"));
        item.put("profile", profile);
        item.put("program_id", programId);
        item.put("date", date);
        for (String key : new String[]{"start_time", "end_time", "notify_changes", "remind_me"}) {
            item.put(key, form.getOrDefault(key, ""));
        }
        watchlist.put(item.get("id"), item);
        JsonObject data = new JsonObject();
        data.addProperty("response", "ok");
        data.addProperty("insertID", item.get("id"));
        return wrap(data);
    }

    /** The profile's watchlist as days in date order, each with its programmes. */
    private JsonElement watchlistOf(String profile) {
        TreeMap<LocalDate, JsonArray> days = new TreeMap<>();
        for (Map<String, String> item : watchlist.values()) {
            if (!item.get("profile").equals(profile)) {
                continue;
            }
            JsonObject program = program(item.get("program_id"));
            program.addProperty("_id", item.get("id"));
            program.addProperty("watchlist_id", item.get("id"));
            program.addProperty("in_watchlist", true);
            program.addProperty("notify_changes", "1".equals(item.get("notify_changes")));
            program.addProperty("remind_me", "1".equals(item.get("remind_me")));
            days.computeIfAbsent(LocalDate.parse(item.get("date"), RAW_DATE), d -> new JsonArray()).add(program);
        }
        JsonArray items = new JsonArray();
        days.forEach((date, programs) -> {
            JsonObject day = dayLabel(date);
            day.add("animation_program", programs);
            items.add(day);
        });
        JsonObject data = new JsonObject();
        data.add("items", items);
        return wrap(data);
    }

    // ---- opening times

    private JsonElement openingTimes() {
        JsonObject data = new JsonObject();
        data.add("this_week", openingWeek(today.get().with(DayOfWeek.MONDAY), true));
        data.add("next_week", openingWeek(today.get().with(DayOfWeek.MONDAY).plusWeeks(1), false));
        return wrap(data);
    }

    private JsonArray openingWeek(LocalDate monday, boolean current) {
        JsonArray sections = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("opening_times")) {
            JsonObject section = element.getAsJsonObject().deepCopy();
            JsonArray days = new JsonArray();
            for (int i = 0; i < 7; i++) {
                JsonObject day = section.getAsJsonArray("week_pattern").get(i).getAsJsonObject().deepCopy();
                day.add("date", dayLabel(monday.plusDays(i)).get("date"));
                days.add(day);
            }
            section.remove("week_pattern");
            section.add("days", days);
            section.addProperty("week", String.valueOf(monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)));
            section.addProperty("year", String.valueOf(monday.get(IsoFields.WEEK_BASED_YEAR)));
            section.addProperty("currentWeek", current);
            sections.add(section);
        }
        return sections;
    }

    // ---- reservations

    private JsonObject reservationSeed() {
        return seed.getAsJsonObject("reservation");
    }

    private int room(LocalDate date, JsonObject slot) {
        return slot.get("capacity").getAsInt() - booked.getOrDefault(RAW_DATE.format(date) + "/" + slot.get("timeslotID").getAsLong(), 0);
    }

    private static long eventId(LocalDate date) {
        return Long.parseLong(DateTimeFormatter.BASIC_ISO_DATE.format(date));
    }

    /** Dates with room for NOPersons from today through the end of month (from 1; past 12 it runs on into the next year). */
    private JsonElement availability(Map<String, String> form) {
        int persons = Integer.parseInt(form.getOrDefault("NOPersons", "1"));
        LocalDate end = LocalDate.of(Integer.parseInt(form.get("year")), 1, 1)
                .plusMonths(Integer.parseInt(form.get("month"))).minusDays(1);
        JsonArray items = new JsonArray();
        for (LocalDate date = today.get(); !date.isAfter(end); date = date.plusDays(1)) {
            if (!slotsWithRoom(date, persons).isEmpty()) {
                JsonObject item = new JsonObject();
                item.addProperty("date", RAW_DATE.format(date));
                item.addProperty("eventID", eventId(date));
                items.add(item);
            }
        }
        return items(items);
    }

    private List<JsonObject> slotsWithRoom(LocalDate date, int persons) {
        List<JsonObject> slots = new ArrayList<>();
        for (JsonElement slot : reservationSeed().getAsJsonArray("timeslots")) {
            if (room(date, slot.getAsJsonObject()) >= persons) {
                slots.add(slot.getAsJsonObject());
            }
        }
        return slots;
    }

    private JsonElement timeslots(Map<String, String> form) {
        LocalDate date = LocalDate.parse(form.get("date"), RAW_DATE);
        JsonArray items = new JsonArray();
        for (JsonObject slot : slotsWithRoom(date, Integer.parseInt(form.getOrDefault("NOPersons", "1")))) {
            JsonObject item = new JsonObject();
            item.addProperty("date", form.get("date"));
            item.add("time", slot.get("time"));
            item.add("timeslotID", slot.get("timeslotID"));
            item.addProperty("eventID", eventId(date));
            items.add(item);
        }
        return items(items);
    }

    private JsonElement placeReservation(Map<String, String> form) {
        for (String field : new String[]{"NOPersons", "firstName", "lastName", "dateOfBirth", "email", "phoneCountry",
                "phoneNumber", "comment", "timeslotID", "arrivalTime", "eventID", "arrivalDate"}) {
            if (form.getOrDefault(field, "").isBlank()) {
                return error("Veld ontbreekt: " + field);
            }
        }
        LocalDate date = LocalDate.parse(form.get("arrivalDate"), RAW_DATE);
        int persons = Integer.parseInt(form.get("NOPersons"));
        JsonObject slot = null;
        for (JsonObject candidate : slotsWithRoom(date, persons)) {
            if (candidate.get("timeslotID").getAsString().equals(form.get("timeslotID"))) {
                slot = candidate;
            }
        }
        if (slot == null || eventId(date) != Long.parseLong(form.get("eventID"))) {
            return error("Er is geen plek meer op dit tijdstip");
        }
        booked.merge(form.get("arrivalDate") + "/" + form.get("timeslotID"), persons, Integer::sum);
        reservations.add(new HashMap<>(form));
        return items(new JsonArray());
    }

    // ---- answers

    private String newId(String kind) {
        return kind + "-" + (nextId++);
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private static JsonObject items(JsonElement items) {
        JsonObject data = new JsonObject();
        data.add("items", items);
        return wrap(data);
    }

    private static JsonArray one(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonObject error(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", text);
        return answer;
    }

    /** Every text given as {"nl": ..., "de": ...} becomes the text in language (Dutch for any other). */
    static JsonElement localize(JsonElement element, String language) {
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.size() == 2 && object.has("nl") && object.has("de")) {
                return object.get(language.equals("de") ? "de" : "nl");
            }
            JsonObject result = new JsonObject();
            object.entrySet().forEach(e -> result.add(e.getKey(), localize(e.getValue(), language)));
            return result;
        }
        if (element.isJsonArray()) {
            JsonArray result = new JsonArray();
            element.getAsJsonArray().forEach(e -> result.add(localize(e, language)));
            return result;
        }
        return element;
    }

    private static String localizeText(JsonElement element, String language) {
        return localize(element, language).getAsString();
    }
}

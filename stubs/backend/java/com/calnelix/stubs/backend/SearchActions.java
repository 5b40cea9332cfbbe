/*
 * Part of the backend stand-in (see Backend): the search of answered questions (seed.json's
 * "premiumQuestions" and public "discussions", and the "doctors"), paged by srn (the number of the
 * first row, pages of PAGE_SIZE rows), and the detail of one result (a premium question's
 * conversation, or a public discussion with its answers). The result keys are the fields of the
 * app's Search*Bean classes, which the app fills by field name.
 */
package com.calnelix.stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class SearchActions {

	static final int PAGE_SIZE = 10;
	private static final Set<String> STOP_WORDS = new HashSet<>(Arrays.asList("the", "and", "for", "with", "have",
			"has", "had", "what", "when", "how", "can", "does", "after", "from", "that", "this", "are", "was", "not",
			"you", "your", "my", "every", "since", "about", "into", "should", "there", "been", "is", "it", "of", "to",
			"in", "on", "at", "a", "an", "i", "me", "do", "or", "be", "by", "as", "so", "if", "get", "gets", "got"));

	private SearchActions() {
	}

	static void register() {
		Backend.action("mobileSearch", SearchActions::mobileSearch);
		Backend.action("mobileSearchLoadMore", SearchActions::mobileSearchLoadMore);
		Backend.action("mobileSearchDetails", SearchActions::mobileSearchDetails);
	}

	// ---- matching ----

	/** The significant words of the keywords (all of its words when none is significant). */
	static List<String> keywords(String text) {
		Set<String> all = new LinkedHashSet<>();
		Set<String> significant = new LinkedHashSet<>();
		for (String w : text.toLowerCase().split("[^a-z0-9]+")) {
			if (w.isEmpty()) {
				continue;
			}
			all.add(w);
			if (w.length() > 2 && !STOP_WORDS.contains(w)) {
				significant.add(w);
			}
		}
		return new ArrayList<>(significant.isEmpty() ? all : significant);
	}

	/** How many of the keywords the text holds (a keyword matches a word that starts with it). */
	static int score(List<String> keywords, String text) {
		Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase().split("[^a-z0-9]+")));
		int score = 0;
		for (String k : keywords) {
			for (String w : words) {
				if (w.startsWith(k) || (k.length() > 4 && k.startsWith(w) && w.length() >= k.length() - 1)) {
					score++;
					break;
				}
			}
		}
		return score;
	}

	/** Indices of the matching items, best first (ties keep the seed's order). */
	private static List<JSONObject> matches(JSONArray items, List<String> keywords, String... fields) {
		List<JSONObject> hits = new ArrayList<>();
		List<Integer> scores = new ArrayList<>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			StringBuilder text = new StringBuilder();
			for (String f : fields) {
				text.append(' ').append(item.optString(f));
			}
			int s = score(keywords, text.toString());
			if (s > 0) {
				int at = 0;
				while (at < scores.size() && scores.get(at) >= s) {
					at++;
				}
				hits.add(at, item);
				scores.add(at, s);
			}
		}
		return hits;
	}

	/** The premium questions and then the public discussions that match (the "questions" rows). */
	private static List<JSONObject> questionRows(State state, List<String> keywords) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject q : matches(State.array(state.seed, "premiumQuestions"), keywords, "title", "question")) {
			rows.add(questionRow(state, q, score(keywords, q.optString("title") + " " + q.optString("question")), true));
		}
		for (JSONObject d : matches(State.array(state.seed, "discussions"), keywords, "title", "description")) {
			rows.add(questionRow(state, d, score(keywords, d.optString("title") + " " + d.optString("description")), false));
		}
		return rows;
	}

	private static String speciality(String id) {
		JSONObject s = QuestionActions.speciality(id);
		return s == null ? "" : s.optString("displayName");
	}

	private static String doctorName(JSONObject doctor) {
		return doctor == null ? "" : "Dr. " + doctor.optString("name");
	}

	/** The doctor's photo as an https URL, as the real backend gives it (the app fetches it over https only). */
	private static String doctorPhoto(JSONObject doctor) {
		return doctor == null ? "" : SecureImages.imageUrl(doctor.optString("photo"));
	}

	/** A SearchPremiumQuestionBean row of a premium question (opclResponse "pq") or of a public discussion ("pfq"). */
	private static JSONObject questionRow(State state, JSONObject item, int score, boolean premium) throws Exception {
		JSONObject answer = premium ? null : State.array(item, "answers").optJSONObject(0);
		JSONObject doctor = premium ? state.doctor(item.optString("doctor"))
				: answer == null ? null : state.doctor(answer.optString("doctor"));
		String answerText = premium ? item.optString("answer") : answer == null ? "" : answer.optString("text");
		JSONObject o = new JSONObject();
		o.put("id", item.optString("id"));
		o.put("searchScore", String.valueOf(score));
		o.put("communityName", speciality(item.optString("category")));
		o.put("communityId", item.optString("category"));
		o.put("viewed", item.optString("views"));
		o.put("latestMessage", answerText);
		o.put("showMessage", "true");
		o.put("specialistQuery", "false");
		o.put("hidden", "false");
		o.put("fromMobile", String.valueOf(premium));
		o.put("corporateQuery", "false");
		o.put("accounted", "true");
		o.put("subscriptionQuery", "false");
		o.put("title", item.optString("title"));
		o.put("answerByTitle", doctorName(doctor));
		o.put("answerByImagePath", doctorPhoto(doctor));
		o.put("answerByUrl", doctor == null ? "" : "doctors/" + doctor.optString("id"));
		o.put("summary", item.optString(premium ? "question" : "description"));
		o.put("answerContent", answerText);
		o.put("opclResponse", premium ? "pq" : "pfq");
		return o;
	}

	/** A SearchCommunityBean of a public discussion. */
	private static JSONObject discussion(State state, JSONObject d, int score) throws Exception {
		JSONArray answers = State.array(d, "answers");
		JSONObject answer = answers.optJSONObject(0);
		JSONObject doctor = answer == null ? null : state.doctor(answer.optString("doctor"));
		JSONObject o = new JSONObject();
		o.put("id", d.optString("id"));
		o.put("clusterId", d.optString("category"));
		o.put("discussionTitle", d.optString("title"));
		o.put("description", d.optString("description"));
		o.put("createdBy", "Anonymous");
		o.put("numberOfPosts", String.valueOf(answers.length() + 1));
		o.put("numberOfViews", d.optString("views"));
		o.put("isAnnonymous", "true");
		o.put("lastPostTime", answer == null ? d.optString("createdOn") : answer.optString("createdOn"));
		o.put("postedInCommunityId", d.optString("category"));
		o.put("postedInCommunityName", speciality(d.optString("category")));
		o.put("postedByTitle", "Anonymous");
		o.put("postedByUrl", "");
		o.put("searchScore", String.valueOf(score));
		o.put("answerByUrl", doctor == null ? "" : "doctors/" + doctor.optString("id"));
		o.put("answerByImagePath", doctorPhoto(doctor));
		o.put("answerByTitle", doctorName(doctor));
		o.put("numberOfTotalAnswers", String.valueOf(answers.length()));
		o.put("updateStatus", "approved");
		o.put("creationTime", d.optString("createdOn"));
		o.put("answerBy", doctor == null ? "" : doctor.optString("id"));
		o.put("answerContent", answer == null ? "" : answer.optString("text"));
		o.put("answerByDoctorId", doctor == null ? "" : doctor.optString("id"));
		o.put("answerId", answer == null ? "" : answer.optString("id"));
		return o;
	}

	/** A SearchDoctorBean of a doctor. */
	private static JSONObject doctorRow(JSONObject d, int score) throws Exception {
		JSONObject o = new JSONObject();
		o.put("id", d.optString("id"));
		o.put("searchScore", String.valueOf(score));
		String[] names = d.optString("name").split(" ", 2);
		o.put("name", d.optString("name"));
		o.put("middleName", "");
		o.put("lastName", names.length > 1 ? names[1] : "");
		State.copy(o, d, "speciality", "yearOfGraduation", "yearsExperience", "gender", "qualification", "afiliatedHospitals");
		o.put("profileImagePath", doctorPhoto(d));
		o.put("numberOfAllAnswers", d.optString("numberOfAllAnswers"));
		o.put("doctorStatus", d.optBoolean("online") ? "online" : "offline");
		o.put("acceptNewPatient", "true");
		o.put("profileCompleted", "true");
		return o;
	}

	// ---- actions ----

	/** The rows from srn on, at most PAGE_SIZE. */
	private static JSONArray page(List<JSONObject> rows, int srn) {
		JSONArray a = new JSONArray();
		for (int i = srn; i < rows.size() && i < srn + PAGE_SIZE; i++) {
			a.put(rows.get(i));
		}
		return a;
	}

	private static JSONObject premiumBean(List<JSONObject> rows, int srn) throws Exception {
		JSONObject bean = new JSONObject();
		bean.put("startRecordNumber", String.valueOf(srn));
		bean.put("totalRecords", String.valueOf(rows.size()));
		bean.put("questions", page(rows, srn));
		return bean;
	}

	static Object mobileSearch(Backend.Request r) throws Exception {
		State state = State.get();
		state.installation(r);
		List<String> keywords = keywords(r.p("search_keywords"));
		if (keywords.isEmpty()) {
			return AccountActions.fail("Please enter what to search for.");
		}
		List<JSONObject> rows = questionRows(state, keywords);
		JSONArray doctors = new JSONArray();
		for (JSONObject d : matches(State.array(state.seed, "doctors"), keywords, "name", "speciality", "blurb")) {
			doctors.put(doctorRow(d, score(keywords, d.optString("name") + " " + d.optString("speciality") + " " + d.optString("blurb"))));
		}
		JSONArray discussions = new JSONArray();
		for (JSONObject d : matches(State.array(state.seed, "discussions"), keywords, "title", "description")) {
			discussions.put(discussion(state, d, score(keywords, d.optString("title") + " " + d.optString("description"))));
		}
		JSONObject result = new JSONObject();
		result.put("doctorbean", new JSONObject().put("dtolist", doctors));
		result.put("communityBean", new JSONObject().put("discussions", discussions));
		result.put("premiumQuestionBean", premiumBean(rows, 0));
		JSONObject o = State.reply("OK", "");
		o.put("resultBean", result);
		if (!r.p("isUserSearch").isEmpty()) {
			AccountActions.store(state, "searches", state.user(r), r, "search_keywords", "isUserSearch");
		}
		return o;
	}

	static Object mobileSearchLoadMore(Backend.Request r) throws Exception {
		State state = State.get();
		state.installation(r);
		List<String> keywords = keywords(r.p("search_keywords"));
		if (keywords.isEmpty()) {
			return AccountActions.fail("Please enter what to search for.");
		}
		String module = r.p("module");
		if (!module.equalsIgnoreCase("premiumquestion") && !module.equalsIgnoreCase("Topic")) {
			return AccountActions.fail("Unknown module: " + module);
		}
		if (module.equalsIgnoreCase("Topic") && r.p("entityId").isEmpty()) {
			return AccountActions.fail("entityId is required for the Topic module.");
		}
		int srn;
		try {
			srn = Integer.parseInt(r.p("srn").trim());
		} catch (NumberFormatException e) {
			srn = -1;
		}
		if (srn < 0) {
			return AccountActions.fail("srn must be a record number.");
		}
		JSONObject result = new JSONObject();
		result.put("premiumQuestionBean", premiumBean(questionRows(state, keywords), srn));
		JSONObject o = State.reply("OK", "");
		o.put("module", module);
		if (!r.p("entityId").isEmpty()) {
			o.put("entityId", r.p("entityId"));
		}
		o.put("resultBean", result);
		return o;
	}

	static Object mobileSearchDetails(Backend.Request r) throws Exception {
		State state = State.get();
		state.installation(r);
		String id = r.p("discussionId");
		String type = r.p("QType");
		if (id.isEmpty()) {
			return AccountActions.fail("discussionId is required.");
		}
		if (type.equalsIgnoreCase("premium")) {
			JSONObject q = State.byId(State.array(state.seed, "premiumQuestions"), id);
			if (q == null) {
				return AccountActions.fail("No such question.");
			}
			q.put("views", String.valueOf(q.optInt("views") + 1));
			JSONObject page = new JSONObject();
			page.put("isCachedBean", "false");
			page.put("question", questionDetail(state, q));
			page.put("conversationList", conversation(state, q));
			JSONObject o = State.reply("OK", "");
			o.put("premiumQuestionPageBean", page);
			return o;
		}
		if (type.equalsIgnoreCase("public")) {
			JSONObject d = State.byId(State.array(state.seed, "discussions"), id);
			if (d == null) {
				return AccountActions.fail("No such discussion.");
			}
			d.put("views", String.valueOf(d.optInt("views") + 1));
			JSONObject discussion = discussion(state, d, 0);
			JSONArray answers = new JSONArray();
			JSONArray seeded = State.array(d, "answers");
			for (int i = 0; i < seeded.length(); i++) {
				answers.put(answer(state, d, seeded.getJSONObject(i), i));
			}
			discussion.put("answers", answers);
			JSONObject page = new JSONObject();
			page.put("isCachedBean", "false");
			page.put("startRecordNumber", "0");
			page.put("endRecordNumber", String.valueOf(answers.length()));
			page.put("totalRecords", String.valueOf(answers.length()));
			page.put("discussion", discussion);
			JSONObject o = State.reply("OK", "");
			o.put("questionPageBean", page);
			return o;
		}
		return AccountActions.fail("QType must be premium or public.");
	}

	/** A SearchDetailQuestionBean of a premium question. */
	private static JSONObject questionDetail(State state, JSONObject q) throws Exception {
		JSONObject doctor = state.doctor(q.optString("doctor"));
		JSONObject o = new JSONObject();
		o.put("id", q.optString("id"));
		o.put("userQueryId", q.optString("id"));
		o.put("communityName", speciality(q.optString("category")));
		o.put("communityId", q.optString("category"));
		o.put("askedBy", "Anonymous");
		o.put("answeredBy", doctorName(doctor));
		o.put("doctorProfileId", doctor == null ? "" : doctor.optString("id"));
		o.put("status", "answered");
		o.put("viewed", "true");
		o.put("numberOfView", q.optString("views"));
		o.put("askedOn", q.optString("askedOn"));
		o.put("lastUpdatedOn", q.optString("answeredOn"));
		o.put("lastAnswerByDoctorOn", q.optString("answeredOn"));
		o.put("latestMessage", q.optString("answer"));
		o.put("message", q.optString("question"));
		o.put("showMessage", "true");
		o.put("specialistQuery", "false");
		o.put("hidden", "false");
		o.put("fromMobile", "true");
		o.put("corporateQuery", "false");
		o.put("title", q.optString("title"));
		o.put("answerByTitle", doctorName(doctor));
		o.put("answerByImagePath", doctorPhoto(doctor));
		o.put("answerContent", q.optString("answer"));
		o.put("opclResponse", "pq");
		return o;
	}

	/** The SearchDetailConversationBeans of a premium question: the question, the doctor's answer, then any moreAnswers. */
	private static JSONArray conversation(State state, JSONObject q) throws Exception {
		JSONObject doctor = state.doctor(q.optString("doctor"));
		String qid = q.optString("id");
		JSONArray list = new JSONArray();
		JSONObject asked = new JSONObject();
		asked.put("id", qid + "1");
		asked.put("askDoctorQueryId", qid);
		asked.put("conversationId", qid);
		asked.put("message", q.optString("question"));
		asked.put("originalContent", q.optString("question"));
		asked.put("repliedBy", "");
		asked.put("repliedByName", "Anonymous");
		asked.put("isDoctorReply", "false");
		asked.put("isViewed", "true");
		asked.put("approved", "true");
		asked.put("repliedOn", q.optString("askedOn"));
		asked.put("repliedByImagePath", "");
		asked.put("interlinked", "false");
		list.put(asked);
		JSONObject answer = new JSONObject();
		answer.put("id", qid + "2");
		answer.put("askDoctorQueryId", qid);
		answer.put("conversationId", qid);
		answer.put("message", q.optString("answer"));
		answer.put("originalContent", q.optString("answer"));
		answer.put("repliedBy", doctor == null ? "" : doctor.optString("id"));
		answer.put("repliedByName", doctorName(doctor));
		answer.put("isDoctorReply", "true");
		answer.put("isViewed", "true");
		answer.put("approved", "true");
		answer.put("repliedOn", q.optString("answeredOn"));
		answer.put("repliedByImagePath", doctorPhoto(doctor));
		answer.put("interlinked", "false");
		list.put(answer);
		JSONArray more = State.array(q, "moreAnswers"); // optional: later doctors' replies {doctor, text, answeredOn}
		for (int i = 0; i < more.length(); i++) {
			JSONObject m = more.getJSONObject(i);
			JSONObject d = state.doctor(m.optString("doctor"));
			list.put(new JSONObject(answer.toString()).put("id", qid + (3 + i)).put("message", m.optString("text"))
					.put("originalContent", m.optString("text")).put("repliedBy", d == null ? "" : d.optString("id"))
					.put("repliedByName", doctorName(d)).put("repliedOn", m.optString("answeredOn")).put("repliedByImagePath", doctorPhoto(d)));
		}
		return list;
	}

	/** A SearchDetailAnswers of a public discussion's answer. */
	private static JSONObject answer(State state, JSONObject d, JSONObject a, int index) throws Exception {
		JSONObject doctor = state.doctor(a.optString("doctor"));
		JSONObject o = new JSONObject();
		o.put("id", a.optString("id"));
		o.put("disscussionId", d.optString("id"));
		o.put("answerText", a.optString("text"));
		o.put("postedByTitle", doctor == null ? "Anonymous" : doctorName(doctor));
		o.put("postedByUrl", doctor == null ? "" : "doctors/" + doctor.optString("id"));
		o.put("postedByImagePath", doctorPhoto(doctor));
		o.put("postedByDoctorId", doctor == null ? "" : doctor.optString("id"));
		o.put("isDoctorReply", doctor == null ? "false" : "true");
		o.put("isFirstAnswer", index == 0 ? "true" : "false");
		o.put("isAnnonymous", "false");
		o.put("createdBy", doctor == null ? "" : doctor.optString("id"));
		o.put("creationTime", a.optString("createdOn"));
		o.put("comments", "");
		o.put("numberOfComments", "0");
		o.put("totalRating", "0");
		o.put("avgRating", "0");
		o.put("numRating", "0");
		o.put("edited", "false");
		o.put("userlikecount", "0");
		o.put("doctoragreecount", "0");
		o.put("accounted", "true");
		return o;
	}
}

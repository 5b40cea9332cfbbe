/*
 * Part of the backend stand-in (see Backend): the question threads, their messages and attachments,
 * and the payments: ask a doctor or a specialist (free, or paid through the Braintree stand-in),
 * follow-ups, My Consultations (MessageBoxDownload_New, MessageBoxMarkOpen, acceptAnswer), payment
 * history, specialities, testimonials, video-call requests and the uploaded images.
 *
 * seed.json fields that seed(State) loads (ids are integer strings below 1000; the stand-in's own
 * ids count up from 1000):
 *
 * "threads": [ {                       one question thread of a seeded user
 *     "threadRef": "501",              integer string, unique
 *     "email": "patient@example.com",  the owner (a seeded user's e-mail)
 *     "threadType": "1",               "0" free, "1" premium (paid); "4"/"3" the same once closed
 *                                      (the app allows follow-ups on premium threads only, so the
 *                                      answered thread that the follow-up test uses is "1")
 *     "questionType": "AAD",           "AAD" ask a doctor, "AAS" ask a specialist
 *     "category": "1",                 speciality id (a seed "specialities" id), may be ""
 *     "categoryName": "General Physician",
 *     "title": "Headache every morning",
 *     "readStatus": "1",               "1" answered and unread, "0" read, "2" closed (accepted),
 *                                      "4" waiting for payment
 *     "followUpAllowance": "2",        follow-up questions the user may still ask (integer string)
 *     "publicViews": "0",              optional
 *     "accepted": false,               optional: the user accepted the answer
 *     "hoursAgo": 8,                   optional: the first message is dated this many hours before the
 *                                      stand-in starts, the others keep their spacing (the app closes a
 *                                      discussion 3 days after it was asked)
 *     "messages": [ {                  oldest first; the first one is the user's question
 *         "messageRef": "601",         integer string, unique
 *         "senderName": "You",         "You" for the user, else the doctor's name
 *         "doctorID": "",              "" for the user, else a seed "doctors" id
 *         "avatarURL": "",             optional; a doctor's message gets its doctor's photo (https images/<photo>)
 *         "messageBody": "...",
 *         "messageTimestamp": "2024-01-05 09:30:00"   yyyy-MM-dd HH:mm:ss
 *     } ],
 *     "attachments": [ {               optional: images the user attached (thumbnails in the thread)
 *         "id": "701",                 integer string, unique; served at images/<id> as a small PNG
 *         "fileName": "photo.png",
 *         "messageRef": "601",         optional: the message it came with (default: the first)
 *         "color": "cc6666"            optional: the PNG's solid colour (RRGGBB)
 *     } ]
 * } ]
 *
 * "payments": [ {                      one payment of a seeded user (paymentHistory lists them)
 *     "email": "patient@example.com",
 *     "productPackage": "Ask a Doctor - Premium question",
 *     "paymentId": "PAY-1001",
 *     "paymentTime": "05 Jan 2024",    dd MMM yyyy
 *     "paymentStatus": "Success",
 *     "paymentAmount": "10.00"
 * } ]
 *
 * The actions (serviceAPI?serviceType=mobileApplication&action=NAME&...), each checking a known
 * installationId and a valid tokenId:
 * - QBeforePayment: Question, questionType "0" (free) or "1" (premium), optional category (a
 *   speciality id: a specialist question, AAS). A free question counts against freeQuotaRemaining
 *   (a corporate user may ask with none left) and is open at once; a premium one waits for payment
 *   (readStatus "4"). A blank Question (the video package sends one space) creates no thread.
 *   Answers status "OK", threadRef, threadId, messageReference (the first message) or "FAIL".
 *   With threadRef (a follow-up; packageName "FollowUP" may come along): adds the user's question
 *   to that premium thread of theirs if it has follow-ups left (one fewer after); answers "OK",
 *   threadRef, messageReference (the new message), followUpQuestions (left).
 * - PrePurchaseQ_New: productCode (PRODUCTS below), Question, optional threadRef (the thread that
 *   QBeforePayment made); with no threadRef, the user's latest thread waiting for payment with the
 *   same question text, or a new one; a blank Question and no threadRef buy the product alone (the
 *   video package). Answers "OK", messageReference (the thread's first message; for a product
 *   alone, the purchase), threadRef, finalProductCode, amount.
 * - getBrainTreeClientToken: answers "OK" and token (a new client token).
 * - verifyBrainTreeTransaction: nonce, amount: the nonce must be nonceFor(a client token issued to
 *   this user), used once. Answers "OK" and result.target.id (the transaction id), or "FAIL".
 * - purchaseQ_BrainTree: nonce, txnId, messageReference: the verified transaction pays the purchase
 *   (its amount must be the product's): the thread opens, the payment is recorded. Answers "OK",
 *   followUpQuestions, threadRef.
 * - FileUpload: threadRef (a thread or a video-call request of the user), optional
 *   messageReference; the image as the app's multipart part "uploadedfile" or as the raw body.
 * - MessageBoxDownload_New ("LOGIN" for a bad token), MessageBoxMarkOpen, acceptAnswer,
 *   paymentHistory, getSpecialitiesList, getTestimonials, createVideoCallReqest.
 * - GET images/<id>: the stored image bytes.
 */
package com.calnelix.stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Predicate;

public final class QuestionActions {

	/** Products that PrePurchaseQ_New sells: code, amount charged, follow-ups, name in the payment history. */
	static final String[][] PRODUCTS = {
			{"AskDoctor", "299", "2", "Ask a Doctor - Premium question"},
			{"AskSpecialist", "299", "2", "Ask a Specialist - Premium question"},
	};
	/** The history name of a product bought with no question (the video package buys AskDoctor so). */
	static final String VIDEO_PACKAGE = "Video Consultation";

	private QuestionActions() {
	}

	/** The nonce the Drop-in stand-in makes for a client token; verifyBrainTreeTransaction accepts only these. */
	public static String nonceFor(String clientToken) {
		return "nonce-" + clientToken;
	}

	/** Loads the seeded threads and payments (called by Seed.load). */
	static void seed(State state) {
		try {
			JSONArray threads = State.array(state.seed, "threads");
			for (int i = 0; i < threads.length(); i++) {
				JSONObject t = new JSONObject(threads.getJSONObject(i).toString());
				t.put("email", t.getString("email").trim().toLowerCase());
				if (!t.has("messages")) {
					t.put("messages", new JSONArray());
				}
				JSONArray attachments = State.array(t, "attachments");
				for (int k = 0; k < attachments.length(); k++) {
					JSONObject a = attachments.getJSONObject(k);
					int color = Integer.parseInt(a.optString("color", "cc6666"), 16);
					state.images.put(a.getString("id"), State.png(64, 64, color));
					if (!a.has("messageRef") && t.getJSONArray("messages").length() > 0) {
						a.put("messageRef", t.getJSONArray("messages").getJSONObject(0).optString("messageRef"));
					}
				}
				t.put("attachments", attachments);
				if (t.has("hoursAgo")) {
					redate(t.getJSONArray("messages"), t.getInt("hoursAgo"));
				}
				state.threads.add(t);
			}
			JSONArray payments = State.array(state.seed, "payments");
			for (int i = 0; i < payments.length(); i++) {
				JSONObject p = new JSONObject(payments.getJSONObject(i).toString());
				p.put("email", p.getString("email").trim().toLowerCase());
				state.payments.add(p);
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed threads/payments", e);
		}
	}

	/** Moves the messages' timestamps so that the first one is hoursAgo hours before now. */
	static void redate(JSONArray messages, int hoursAgo) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		long shift = System.currentTimeMillis() - hoursAgo * 3600000L
				- format.parse(messages.getJSONObject(0).getString("messageTimestamp")).getTime();
		for (int j = 0; j < messages.length(); j++) {
			JSONObject m = messages.getJSONObject(j);
			m.put("messageTimestamp", format.format(new Date(format.parse(m.getString("messageTimestamp")).getTime() + shift)));
		}
	}

	static void register() {
		Backend.action("QBeforePayment", QuestionActions::qBeforePayment);
		Backend.action("PrePurchaseQ_New", QuestionActions::prePurchase);
		Backend.action("getBrainTreeClientToken", QuestionActions::clientToken);
		Backend.action("verifyBrainTreeTransaction", QuestionActions::verifyTransaction);
		Backend.action("purchaseQ_BrainTree", QuestionActions::purchase);
		Backend.action("FileUpload", QuestionActions::fileUpload);
		Backend.action("getSpecialitiesList", QuestionActions::specialities);
		Backend.action("MessageBoxDownload_New", QuestionActions::messageBox);
		Backend.action("MessageBoxMarkOpen", QuestionActions::markOpen);
		Backend.action("acceptAnswer", QuestionActions::acceptAnswer);
		Backend.action("paymentHistory", QuestionActions::paymentHistory);
		Backend.action("getTestimonials", QuestionActions::testimonials);
		Backend.action("createVideoCallReqest", QuestionActions::videoCallRequest);
	}

	// ---- shared checks ---------------------------------------------------------------------

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static JSONObject speciality(String id) {
		return State.byId(State.array(State.get().seed, "specialities"), id);
	}

	static String[] product(String code) {
		for (String[] p : PRODUCTS) {
			if (p[0].equals(code)) {
				return p;
			}
		}
		return null;
	}

	/** The user's thread with this ref, or null. */
	static JSONObject thread(JSONObject user, String threadRef) {
		for (JSONObject t : State.get().threads) {
			if (t.optString("threadRef").equals(threadRef) && t.optString("email").equals(user.optString("email"))) {
				return t;
			}
		}
		return null;
	}

	/** The user's last record of this kind (State.stored) that matches, or null. */
	static JSONObject own(String kind, JSONObject user, Predicate<JSONObject> match) {
		JSONObject found = null;
		for (JSONObject r : State.get().stored(kind)) {
			if (r.optString("email").equals(user.optString("email")) && match.test(r)) {
				found = r;
			}
		}
		return found;
	}

	static boolean answered(JSONObject thread) {
		JSONArray messages = State.array(thread, "messages");
		return messages.length() > 0
				&& !"You".equalsIgnoreCase(messages.optJSONObject(messages.length() - 1).optString("senderName"));
	}

	static int freeQuota(JSONObject user) {
		try {
			return Integer.parseInt(user.optString("freeQuotaRemaining", "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JSONObject message(String threadRef, String body) throws Exception {
		JSONObject m = new JSONObject();
		m.put("messageRef", State.get().newId(""));
		m.put("threadRef", threadRef);
		m.put("senderName", "You");
		m.put("doctorID", "");
		m.put("avatarURL", "");
		m.put("messageBody", body);
		m.put("messageTimestamp", now());
		return m;
	}

	static String title(String question) {
		String t = question.trim().replaceAll("\\s+", " ");
		return t.length() <= 80 ? t : t.substring(0, 77) + "...";
	}

	/** Creates a thread with the user's question as its first message. */
	static JSONObject newThread(JSONObject user, String question, String threadType, String readStatus, JSONObject speciality)
			throws Exception {
		String ref = State.get().newId("");
		JSONObject t = new JSONObject();
		t.put("threadRef", ref);
		t.put("email", user.optString("email"));
		t.put("threadType", threadType);
		t.put("questionType", speciality == null ? "AAD" : "AAS");
		t.put("category", speciality == null ? "" : speciality.optString("id"));
		t.put("categoryName", speciality == null ? "" : speciality.optString("displayName"));
		t.put("title", title(question));
		t.put("readStatus", readStatus);
		t.put("followUpAllowance", "0");
		t.put("publicViews", "0");
		t.put("accepted", false);
		JSONArray messages = new JSONArray();
		messages.put(message(ref, question.trim()));
		t.put("messages", messages);
		t.put("attachments", new JSONArray());
		State.get().threads.add(t);
		return t;
	}

	static String firstMessageRef(JSONObject thread) {
		JSONArray messages = State.array(thread, "messages");
		return messages.length() == 0 ? "" : messages.optJSONObject(0).optString("messageRef");
	}

	static String lastUserMessageRef(JSONObject thread) {
		JSONArray messages = State.array(thread, "messages");
		for (int i = messages.length() - 1; i >= 0; i--) {
			if ("You".equalsIgnoreCase(messages.optJSONObject(i).optString("senderName"))) {
				return messages.optJSONObject(i).optString("messageRef");
			}
		}
		return firstMessageRef(thread);
	}

	// ---- asking ------------------------------------------------------------------------------

	static Object qBeforePayment(Backend.Request request) throws Exception {
		JSONObject user = State.get().signedIn(request, "FAIL");
		if (!blank(request.p("threadRef"))) {
			return followUp(request, user);
		}
		String type = request.p("questionType");
		if (!type.equals("0") && !type.equals("1")) {
			return State.reply("FAIL", "Unknown question type.");
		}
		if (!request.params.containsKey("Question")) {
			return State.reply("FAIL", "Please type your question.");
		}
		JSONObject speciality = null;
		if (!blank(request.p("category"))) {
			speciality = speciality(request.p("category"));
			if (speciality == null) {
				return State.reply("FAIL", "Please choose a specialty from the list.");
			}
		}
		JSONObject reply = State.reply("OK", "");
		String question = request.p("Question");
		if (blank(question)) {
			// the video package: nothing to ask yet, only the check that this user may buy
			reply.put("threadRef", "");
			reply.put("threadId", "");
			reply.put("messageReference", "");
			return reply;
		}
		JSONObject thread;
		if (type.equals("0")) {
			int quota = freeQuota(user);
			boolean corporate = !blank(user.optString("corporateName"));
			if (quota <= 0 && !corporate) {
				return State.reply("FAIL", "You have used all your free questions. Please ask a premium question.");
			}
			if (quota > 0) {
				user.put("freeQuotaRemaining", String.valueOf(quota - 1));
			}
			thread = newThread(user, question, "0", "0", speciality);
			reply.put("responseMessage", "Your question has been sent to our doctors.");
		} else {
			thread = newThread(user, question, "1", "4", speciality);
		}
		reply.put("threadRef", thread.getString("threadRef"));
		reply.put("threadId", thread.getString("threadRef"));
		reply.put("messageReference", firstMessageRef(thread));
		reply.put("freeQuotaRemaining", user.optString("freeQuotaRemaining"));
		return reply;
	}

	/** QBeforePayment with a threadRef: a follow-up question in that thread. */
	static Object followUp(Backend.Request request, JSONObject user) throws Exception {
		if (blank(request.p("Question"))) {
			return State.reply("FAIL", "Please type your follow-up question.");
		}
		JSONObject thread = thread(user, request.p("threadRef"));
		if (thread == null) {
			return State.reply("FAIL", "This question was not found in your account.");
		}
		if (!thread.optString("threadType").equals("1")) {
			return State.reply("FAIL", "Follow-up questions can be asked on open premium questions only.");
		}
		if (thread.optString("readStatus").equals("4")) {
			return State.reply("FAIL", "This question has not been paid for yet.");
		}
		int left;
		try {
			left = Integer.parseInt(thread.optString("followUpAllowance", "0"));
		} catch (NumberFormatException e) {
			left = 0;
		}
		if (left <= 0) {
			return State.reply("FAIL", "You have no follow-up questions left on this question.");
		}
		JSONObject m = message(thread.getString("threadRef"), request.p("Question").trim());
		thread.getJSONArray("messages").put(m);
		thread.put("followUpAllowance", String.valueOf(left - 1));
		thread.put("readStatus", "0");
		JSONObject reply = State.reply("OK", "Your follow-up question has been sent to the doctor.");
		reply.put("threadRef", thread.getString("threadRef"));
		reply.put("messageReference", m.getString("messageRef"));
		reply.put("followUpQuestions", String.valueOf(left - 1));
		return reply;
	}

	// ---- paying ------------------------------------------------------------------------------

	static Object prePurchase(Backend.Request request) throws Exception {
		State state = State.get();
		JSONObject user = state.signedIn(request, "FAIL");
		String[] product = product(request.p("productCode"));
		if (product == null) {
			return State.reply("FAIL", "Unknown product.");
		}
		String question = request.p("Question");
		JSONObject thread = null;
		if (!blank(request.p("threadRef"))) {
			thread = thread(user, request.p("threadRef"));
			if (thread == null) {
				return State.reply("FAIL", "This question was not found in your account.");
			}
		} else if (!blank(question)) {
			for (JSONObject t : state.threads) {
				if (t.optString("email").equals(user.optString("email")) && t.optString("readStatus").equals("4")
						&& State.array(t, "messages").optJSONObject(0) != null
						&& State.array(t, "messages").optJSONObject(0).optString("messageBody").equals(question.trim())) {
					thread = t;
				}
			}
			if (thread == null) {
				thread = newThread(user, question, "1", "4", null);
			}
		}
		if (thread != null && !thread.optString("readStatus").equals("4")) {
			return State.reply("FAIL", "This question has already been paid for.");
		}
		if (thread != null && product[0].equals("AskSpecialist")) {
			thread.put("questionType", "AAS");
		}
		JSONObject purchase = new JSONObject();
		purchase.put("messageReference", thread == null ? state.newId("") : firstMessageRef(thread));
		purchase.put("email", user.optString("email"));
		purchase.put("productCode", product[0]);
		purchase.put("amount", product[1]);
		purchase.put("threadRef", thread == null ? "" : thread.getString("threadRef"));
		purchase.put("paid", false);
		state.stored("purchases").add(purchase);
		JSONObject reply = State.reply("OK", "");
		reply.put("messageReference", purchase.getString("messageReference"));
		reply.put("threadRef", purchase.getString("threadRef"));
		reply.put("finalProductCode", product[0]);
		reply.put("amount", product[1]);
		reply.put("currencyCode", state.installations.get(request.p("installationId")));
		return reply;
	}

	static Object clientToken(Backend.Request request) throws Exception {
		JSONObject user = State.get().signedIn(request, "FAIL");
		String token = "sandbox_" + UUID.randomUUID().toString().replace("-", "");
		JSONObject t = new JSONObject();
		t.put("token", token);
		t.put("email", user.optString("email"));
		t.put("used", false);
		State.get().stored("clientTokens").add(t);
		JSONObject reply = State.reply("OK", "");
		reply.put("token", token);
		return reply;
	}

	static Object verifyTransaction(Backend.Request request) throws Exception {
		State state = State.get();
		JSONObject user = state.signedIn(request, "FAIL");
		JSONObject clientToken = own("clientTokens", user, t -> nonceFor(t.optString("token")).equals(request.p("nonce")));
		if (clientToken == null) {
			return State.reply("FAIL", "The payment method is not valid.");
		}
		if (clientToken.optBoolean("used")) {
			return State.reply("FAIL", "This payment method has already been used.");
		}
		double amount;
		try {
			amount = Double.parseDouble(request.p("amount"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			return State.reply("FAIL", "The amount is not valid.");
		}
		clientToken.put("used", true);
		JSONObject txn = new JSONObject();
		txn.put("id", "txn" + state.newId(""));
		txn.put("email", user.optString("email"));
		txn.put("nonce", request.p("nonce"));
		txn.put("amount", request.p("amount"));
		txn.put("service", request.p("service"));
		txn.put("subscription", request.p("subscription"));
		txn.put("status", "submitted_for_settlement");
		txn.put("purchased", false);
		state.stored("transactions").add(txn);
		JSONObject target = new JSONObject();
		target.put("id", txn.getString("id"));
		target.put("amount", txn.getString("amount"));
		target.put("status", "submitted_for_settlement");
		JSONObject result = new JSONObject();
		result.put("success", true);
		result.put("target", target);
		JSONObject reply = State.reply("OK", "");
		reply.put("result", result);
		return reply;
	}

	static Object purchase(Backend.Request request) throws Exception {
		State state = State.get();
		JSONObject user = state.signedIn(request, "FAIL");
		String email = user.optString("email");
		JSONObject txn = own("transactions", user, t -> t.optString("id").equals(request.p("txnId")));
		if (txn == null || !txn.getString("nonce").equals(request.p("nonce"))) {
			return State.reply("FAIL", "The payment was not found.");
		}
		if (txn.optBoolean("purchased")) {
			return State.reply("FAIL", "This payment has already been used.");
		}
		JSONObject purchase = own("purchases", user,
				p -> p.optString("messageReference").equals(request.p("messageReference")) && !p.optBoolean("paid"));
		if (purchase == null || purchase.optBoolean("paid")) {
			return State.reply("FAIL", "There is nothing waiting for this payment.");
		}
		if (Double.parseDouble(txn.getString("amount")) != Double.parseDouble(purchase.getString("amount"))) {
			return State.reply("FAIL", "The amount paid does not match the price of " + purchase.getString("productCode") + ".");
		}
		String[] product = product(purchase.getString("productCode"));
		txn.put("purchased", true);
		purchase.put("paid", true);
		purchase.put("txnId", txn.getString("id"));
		String followUps = product[2];
		JSONObject thread = blank(purchase.optString("threadRef")) ? null : thread(user, purchase.getString("threadRef"));
		if (thread != null) {
			thread.put("readStatus", "0");
			thread.put("followUpAllowance", followUps);
		}
		JSONObject payment = new JSONObject();
		payment.put("email", email);
		payment.put("productPackage", thread == null ? VIDEO_PACKAGE : product[3]);
		payment.put("paymentId", txn.getString("id"));
		payment.put("paymentTime", new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date()));
		payment.put("paymentStatus", "Success");
		payment.put("paymentAmount", txn.getString("amount"));
		state.payments.add(payment);
		JSONObject reply = State.reply("OK", "Thank you, your payment was successful.");
		reply.put("followUpQuestions", thread == null ? "0" : followUps);
		reply.put("threadRef", thread == null ? "" : thread.getString("threadRef"));
		return reply;
	}

	// ---- images ------------------------------------------------------------------------------

	static Object fileUpload(Backend.Request request) throws Exception {
		State state = State.get();
		JSONObject user = state.signedIn(request, "FAIL");
		String threadRef = request.p("threadRef");
		JSONObject owner = blank(threadRef) ? null : thread(user, threadRef);
		if (owner == null && !blank(threadRef)) {
			owner = own("videoCallRequests", user, r -> r.optString("requestId").equals(threadRef));
		}
		if (owner == null) {
			return State.reply("FAIL", "The question for this file was not found.");
		}
		String fileName = request.p("fileName");
		byte[] bytes = request.body;
		String type = request.headers.getOrDefault("content-type", "");
		int b = type.indexOf("boundary=");
		if (type.startsWith("multipart/") && b >= 0) {
			String boundary = type.substring(b + "boundary=".length()).trim().replace("\"", "");
			byte[][] part = multipartPart(request.body, boundary, "uploadedfile");
			if (part == null) {
				return State.reply("FAIL", "No file was sent.");
			}
			fileName = new String(part[0], StandardCharsets.UTF_8);
			bytes = part[1];
		}
		if (!isImage(bytes)) {
			return State.reply("FAIL", "Only PNG or JPEG images can be attached.");
		}
		String messageRef = "";
		if (owner.has("messages")) {
			messageRef = request.p("messageReference");
			if (blank(messageRef)) {
				messageRef = lastUserMessageRef(owner);
			} else if (!hasMessage(owner, messageRef)) {
				return State.reply("FAIL", "The message for this file was not found.");
			}
		}
		String id = state.newId("");
		state.images.put(id, bytes);
		JSONObject a = new JSONObject();
		a.put("id", id);
		a.put("fileName", blank(fileName) ? id + ".png" : fileName);
		a.put("questionType", request.p("questionType"));
		if (owner.has("messages")) {
			a.put("messageRef", messageRef);
		}
		if (!owner.has("attachments")) {
			owner.put("attachments", new JSONArray());
		}
		owner.getJSONArray("attachments").put(a);
		JSONObject reply = State.reply("OK", "The file has been uploaded.");
		reply.put("id", id);
		reply.put("fileName", a.getString("fileName"));
		return reply;
	}

	static boolean hasMessage(JSONObject thread, String messageRef) {
		JSONArray messages = State.array(thread, "messages");
		for (int i = 0; i < messages.length(); i++) {
			if (messages.optJSONObject(i).optString("messageRef").equals(messageRef)) {
				return true;
			}
		}
		return false;
	}

	static boolean isImage(byte[] b) {
		boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
		boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
		return png || jpeg;
	}

	/** {file name, content} of the named part of a multipart body, or null. */
	static byte[][] multipartPart(byte[] body, String boundary, String name) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length;
			if (headersStart + 2 <= body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
				return null;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			if (headersEnd < 0) {
				return null;
			}
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd + 4);
			if (next < 0) {
				return null;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
			if (headers.contains("name=\"" + name + "\"")) {
				String fileName = "";
				int f = headers.indexOf("filename=\"");
				if (f >= 0) {
					int e = headers.indexOf('"', f + 10);
					fileName = e < 0 ? "" : headers.substring(f + 10, e);
				}
				byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
				return new byte[][] {fileName.getBytes(StandardCharsets.UTF_8), content};
			}
			start = next + 2;
		}
		return null;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- lists -------------------------------------------------------------------------------

	static Object specialities(Backend.Request request) throws Exception {
		State.get().installation(request);
		JSONObject reply = State.reply("OK", "");
		reply.put("specialities", new JSONArray(State.array(State.get().seed, "specialities").toString()));
		return reply;
	}

	static Object testimonials(Backend.Request request) throws Exception {
		JSONObject user = State.get().signedIn(request, "FAIL");
		JSONObject reply = State.reply("OK", "");
		reply.put("reviews", new JSONArray(State.array(State.get().seed, "testimonials").toString()));
		return reply;
	}

	static Object messageBox(Backend.Request request) throws Exception {
		JSONObject user = State.get().signedIn(request, "LOGIN");
		String serverTime = now();
		JSONArray list = new JSONArray();
		for (JSONObject t : State.get().threads) {
			if (!t.optString("email").equals(user.optString("email"))) {
				continue;
			}
			String type = t.optString("threadType");
			JSONArray messages = State.array(t, "messages");
			JSONObject o = new JSONObject();
			o.put("serverTime", serverTime);
			o.put("threadType", type);
			o.put("threadRef", t.optString("threadRef"));
			o.put("readStatus", t.optString("readStatus"));
			o.put("category", t.optString("category"));
			o.put("categoryName", t.optString("categoryName"));
			o.put("questionType", t.optString("questionType", "AAD"));
			o.put("title", t.optString("title"));
			o.put("followUpAllowance", t.optString("followUpAllowance", "0"));
			o.put("messageCount", String.valueOf(messages.length()));
			o.put("publicViews", t.optString("publicViews", "0"));
			o.put("lastUpdated", messages.length() == 0 ? ""
					: messages.optJSONObject(messages.length() - 1).optString("messageTimestamp"));
			o.put("messageBoxCategory", type.equals("1") || type.equals("3") ? "1" : "0");
			boolean accepted = t.optBoolean("accepted");
			JSONArray out = new JSONArray();
			for (int j = 0; j < messages.length(); j++) {
				JSONObject m = messages.getJSONObject(j);
				boolean doctor = !"You".equalsIgnoreCase(m.optString("senderName"));
				JSONObject mo = new JSONObject();
				mo.put("threadRef", t.optString("threadRef"));
				mo.put("messageRef", m.optString("messageRef"));
				mo.put("readStatus", doctor && t.optString("readStatus").equals("1") ? "1" : "0");
				mo.put("messageTimestamp", m.optString("messageTimestamp"));
				mo.putOpt("senderName", m.opt("senderName")); // left out when the message has none
				mo.put("doctorID", m.optString("doctorID"));
				JSONObject d = doctor ? State.get().doctor(m.optString("doctorID")) : null;
				// the app takes only https URLs as they are (other values are paths on its consult site)
				mo.put("avatarURL", d == null ? m.optString("avatarURL") : SecureImages.imageUrl(d.optString("photo")));
				mo.put("messageBody", m.optString("messageBody"));
				mo.put("publicAccepted", String.valueOf(doctor && accepted));
				mo.put("publicDoctor", String.valueOf(doctor));
				mo.put("publicQMsg", String.valueOf(!doctor));
				mo.put("publicThanked", String.valueOf(doctor && accepted));
				out.put(mo);
			}
			o.put("messageList", out);
			JSONArray attachments = new JSONArray();
			JSONArray stored = State.array(t, "attachments");
			for (int k = 0; k < stored.length(); k++) {
				JSONObject a = stored.getJSONObject(k);
				JSONObject ao = new JSONObject();
				ao.put("id", a.optString("id"));
				ao.put("fileName", a.optString("fileName"));
				ao.put("fileRef", a.optString("messageRef"));
				ao.put("thumbnail", State.imageUrl(a.optString("id")));
				attachments.put(ao);
			}
			o.put("attachmentList", attachments);
			list.put(o);
		}
		JSONObject reply = State.reply("OK", "");
		reply.put("serverTime", serverTime);
		reply.put("freeQuotaRemaining", user.optString("freeQuotaRemaining"));
		reply.put("threadList", list);
		return reply;
	}

	static Object markOpen(Backend.Request request) throws Exception {
		JSONObject user = State.get().signedIn(request, "FAIL");
		int marked = 0;
		for (String key : new String[] {"freeMessageRefArr", "paidMessageRefArr", "healthtipMessageRefArr"}) {
			for (String ref : request.p(key).split(",")) {
				JSONObject t = blank(ref) ? null : thread(user, ref.trim());
				if (t != null && t.optString("readStatus").equals("1")) {
					t.put("readStatus", "0");
					marked++;
				}
			}
		}
		JSONObject reply = State.reply("OK", "");
		reply.put("markedCount", String.valueOf(marked));
		return reply;
	}

	static Object acceptAnswer(Backend.Request request) throws Exception {
		JSONObject user = State.get().signedIn(request, "FAIL");
		JSONObject t = thread(user, request.p("threadRef"));
		if (t == null) {
			return State.reply("FAIL", "This question was not found in your account.");
		}
		if (t.optString("readStatus").equals("4")) {
			return State.reply("FAIL", "This question has not been paid for yet.");
		}
		if (t.optBoolean("accepted") || t.optString("readStatus").equals("2")) {
			return State.reply("FAIL", "You have already accepted the answer to this question.");
		}
		if (!answered(t)) {
			return State.reply("FAIL", "The doctor has not answered this question yet.");
		}
		String type = t.optString("threadType");
		t.put("accepted", true);
		t.put("readStatus", "2");
		t.put("followUpAllowance", "0");
		t.put("threadType", type.equals("1") ? "3" : type.equals("0") ? "4" : type);
		return State.reply("OK", "Thank you. The answer has been accepted and the question closed.");
	}

	static Object paymentHistory(Backend.Request request) throws Exception {
		JSONObject user = State.get().signedIn(request, "FAIL");
		JSONArray list = new JSONArray();
		for (int i = State.get().payments.size() - 1; i >= 0; i--) {
			JSONObject p = State.get().payments.get(i);
			if (!p.optString("email").equals(user.optString("email"))) {
				continue;
			}
			list.put(State.copy(new JSONObject(), p, "productPackage", "paymentId", "paymentTime", "paymentStatus", "paymentAmount"));
		}
		JSONObject reply = new JSONObject();
		reply.put("status", "OK");
		reply.put("serverTime", String.valueOf(System.currentTimeMillis()));
		if (list.length() == 0) {
			// the app shows a message in place of an empty list
			reply.put("responseMessage", "You have not made any payments yet.");
		}
		reply.put("trasactionDetails", list);
		return reply;
	}

	// ---- video consultation ------------------------------------------------------------------

	static Object videoCallRequest(Backend.Request request) throws Exception {
		JSONObject user = State.get().signedIn(request, "FAIL");
		String[][] required = {
				{"profileName", "the person to consult for"}, {"consultType", "the consultation type"},
				{"userName", "the name"}, {"requestedTime", "the date and time"}, {"mobileNumber", "the phone number"},
				{"gender", "the gender"}, {"age", "the age"}, {"country", "the country"}, {"reason", "the reason"}};
		for (String[] r : required) {
			if (blank(request.p(r[0])) || request.p(r[0]).equalsIgnoreCase("Choose")) {
				return State.reply("FAIL", "Please give " + r[1] + ".");
			}
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d H:m:s", Locale.US);
			f.setLenient(false);
			f.parse(request.p("requestedTime").trim());
		} catch (java.text.ParseException e) {
			return State.reply("FAIL", "The date and time are not valid.");
		}
		JSONObject r = new JSONObject();
		String id = State.get().newId("");
		r.put("requestId", id);
		r.put("email", user.optString("email"));
		for (String key : new String[] {"profileName", "consultType", "userName", "requestedTime", "mobileNumber", "gender",
				"timeZone", "age", "country", "reason"}) {
			r.put(key, request.p(key));
		}
		r.put("attachments", new JSONArray());
		State.get().stored("videoCallRequests").add(r);
		JSONObject reply = State.reply("OK", "Your video call request has been created.");
		reply.put("requestId", id);
		return reply;
	}
}

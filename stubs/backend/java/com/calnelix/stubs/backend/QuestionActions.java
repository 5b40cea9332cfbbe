/*
 * Part of the backend stand-in (see Backend): the question threads, their messages and attachments,
 * and the payments (ask a doctor/specialist, pay with the Braintree stand-in, read the answers,
 * follow up, accept an answer, payment history, specialities, testimonials, video-call requests).
 *
 * seed.json fields that seed(State) loads:
 *
 * "threads": [ {                       one question thread of a seeded user
 *     "threadRef": "501",              integer string, unique
 *     "email": "patient@example.com",  the owner (a seeded user's e-mail)
 *     "threadType": "0",               "0" free question, "1" premium (paid), "3" premium specialist
 *     "questionType": "AAD",           "AAD" ask a doctor, "AAS" ask a specialist
 *     "category": "1",                 speciality id (a seed "specialities" id), may be ""
 *     "categoryName": "General Physician",
 *     "title": "Headache every morning",
 *     "readStatus": "1",               "1" answered and unread, "0" read, "2" closed
 *     "followUpAllowance": "2",        follow-up questions the user may still ask (integer string)
 *     "publicViews": "0",              optional
 *     "accepted": false,               optional: the user accepted the answer
 *     "messages": [ {                  oldest first; the first one is the user's question
 *         "messageRef": "601",         integer string, unique
 *         "senderName": "You",         "You" for the user, else the doctor's name
 *         "doctorID": "",              "" for the user, else a seed "doctors" id
 *         "avatarURL": "",             optional (absolute URL or a path)
 *         "messageBody": "…",
 *         "messageTimestamp": "2024-01-05 09:30:00"   yyyy-MM-dd HH:mm:ss
 *     } ],
 *     "attachments": [ {               optional: images the user attached
 *         "id": "701",                 integer string, unique; served at images/<id> as a small PNG
 *         "fileName": "photo.png",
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
 */
package com.calnelix.stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class QuestionActions {

	private QuestionActions() {
	}

	/** Loads the seeded threads and payments (called by Seed.load). */
	static void seed(State state) {
		try {
			JSONArray threads = State.array(state.seed, "threads");
			for (int i = 0; i < threads.length(); i++) {
				state.threads.add(new JSONObject(threads.getJSONObject(i).toString()));
			}
			JSONArray payments = State.array(state.seed, "payments");
			for (int i = 0; i < payments.length(); i++) {
				state.payments.add(new JSONObject(payments.getJSONObject(i).toString()));
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed threads/payments", e);
		}
	}

	static void register() {
	}
}

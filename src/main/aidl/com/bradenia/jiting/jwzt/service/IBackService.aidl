package com.bradenia.jiting.jwzt.service;

/**
 * Binder interface of BackService, the live-room message service. The live screens bind it to
 * keep the service running while they show a room; the messages themselves reach them as the
 * "org.feng.message_ACTION" broadcast.
 */
interface IBackService {
}

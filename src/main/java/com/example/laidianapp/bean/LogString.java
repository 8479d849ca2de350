package com.example.laidianapp.bean;

/**
 * EventBus event type that TestActivity subscribes to; it carries nothing.
 */
public class LogString {
}

package com.syvitec.elfw.log;

/**
 *
 * Controller가 실행되는 Filter와 동일 流 상에서 실행되어야 하는 Listener에 대한 Context<br>
 * Controller Listener는 Session Filter에서 실행되지만, 동일한 흐름 상에 존재하므로 ThreadLocal 방식으로 구현함
 *
 */
public class ControllerListenerContext {

	/**
	 * Controller가 실행될 때마다 생성되는 Listener Context 객체<br>
	 * Controller Listener가 실행되는 Session Filter에서 사용할 수 있도록 ThreadLocal 방식 적용 
	 */
	private static ThreadLocal<ControllerListenerContext> threadLocal = new ThreadLocal<ControllerListenerContext>();
	
	/**
	 * 사용자 요청별 Trace ID
	 */
	private String traceID;
	
	/** 
	 * Controller 실행 시 생성하는 Context 객체
	 * @param traceID
	 */
	private ControllerListenerContext (String traceID) {
		this.traceID = traceID;
	}
	
	/**
	 * Controller 실행시 전용 Context 객체 생성 및 초기화 (Trace ID는 "Unknown")
	 * @return 생성된 Context 객체
	 */
	public static ControllerListenerContext create() {
		// Overwrites any context already bound to this thread, so a nested create() replaces the
		// outer request's trace ID until remove() is called.
		ControllerListenerContext context = new ControllerListenerContext();
		threadLocal.set(context);
		return context;
	}
	
	/**
	 * Controller 실행시 전용 Context 객체 생성 및 초기화<br>
	 * 생성 시, 동일 Thread 상에서 모든 로직 수행 가능 
	 * @param traceID
	 * @return
	 */
	public static ControllerListenerContext create(String traceID) {	
		ControllerListenerContext context = new ControllerListenerContext(traceID);
		threadLocal.set(context);//동일한 Thread에서 수행되는 Controller의 실행 Listener인 Filter에서 사용할 수 있도록 설정 
		return context;
	}
	
	/** 
	 * 생성하는 Context 객체가 선언되면 안되는 경우를 위해 private 생성자 
	 *  */
	private ControllerListenerContext (){
		// The no-argument form used by create() starts with the placeholder "Unknown" until
		// update() sets a real ID.
		this.traceID = "Unknown";
	}
	
	/**
	 * Controller 후 전용 Context 객체 제거 및 Context 초기화<br>
	 * Controller가 사용후 남은 Trash 정리를 위해 
	 */
	public static void remove() {
		// Clears the value before removing the entry. Pooled threads keep their ThreadLocal map,
		// so without remove() the next request on this thread would see this request's trace ID.
		threadLocal.set(null);
		threadLocal.remove(); //자신의 LocalVariable 제거
	}
	

	/**
	 * Controller Context 객체 갱신
	 * @param traceID
	 */
	public static void update(String traceID) {
		// Requires a prior create() on this thread. get() returns null otherwise, and the next
		// line would throw NullPointerException.
		ControllerListenerContext context = threadLocal.get();
		context.traceID = traceID;
	}
	
	/**
	 * Controller Context 객체 가져오기
	 * @return Controller Context 객체<br>
	 * * 객체가 null로 전달될 수 있음
	 */
	public static ControllerListenerContext get() {
		// Returns null when no create() ran on this thread or after remove(). Callers must check
		// for null.
		return threadLocal.get();
	}
	
	/**
	 * 현재 Controller 동작시 요청 시작 이후 생성된 Trace ID 가져오기
	 * @return 현재 Trace ID
	 */
	public String getTraceID() {
		return this.traceID;
	}
}

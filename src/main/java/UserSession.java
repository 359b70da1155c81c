/**
 * A single static id, zero until some code assigns it.
 */
final class UserSession {
	static int userId;
}

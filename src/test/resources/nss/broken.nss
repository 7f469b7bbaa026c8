// A stylesheet with a stray closing brace.
button { padding: 4 12; } }

/*
 * Lists three cache strategies and keeps HASH_MAP as a private default.
 */
package cachetype

enum class CacheType {
  SPARSE_ARRAY,
  HASH_MAP,
  NO_CACHE;

  companion object {
    private val DEFAULT = HASH_MAP
  }
}

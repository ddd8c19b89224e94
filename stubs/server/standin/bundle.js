// Test data of the stand-in server: the React Native bundle it serves to the app (no JavaScript runs in the tests).
require('react-native').AppRegistry.registerComponent('EkbPro', () => () => null);
